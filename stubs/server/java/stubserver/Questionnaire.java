/*
 * Part of the local stand-in for the app's remote web API (see LocalServer): a plan's questionnaire
 * JSON as the app writes it (the app reads it with Moshi, questionnaire.model.Questionnaire). The
 * server checks it on every upload and renders it for GET plans/{id}/pdf.
 */
package stubserver;

import com.google.gson.Gson;
import java.util.List;

/** The parts of a questionnaire the server checks and prints; other keys are ignored. */
record Questionnaire(List<Page> pages, String versionNumber) {
  record Page(String title, String pageID, List<Question> questions) {
  }

  record Question(String question, String questionID, List<Answer> answers) {
  }

  /** userData1 is the answer's value; userData2 adds to it ("other" text, the date of a named date). */
  record Answer(String answer, String answerID, String answerType, String userData1, String userDataType1,
      String userData2, String userDataType2) {
  }

  private static final Gson GSON = new Gson();

  /**
   * Parses the JSON and checks every field the app's model requires.
   *
   * @throws com.google.gson.JsonParseException when it is not a JSON object
   * @throws IllegalArgumentException when a required field is missing
   */
  static Questionnaire parse(String json) {
    Questionnaire questionnaire = required(json == null ? null : GSON.fromJson(json, Questionnaire.class), "questionnaire");
    for (Page page : required(questionnaire.pages, "pages")) {
      required(page, "page");
      required(page.title, "page title");
      required(page.pageID, "pageID");
      for (Question question : required(page.questions, "questions of " + page.pageID)) {
        required(question, "question");
        required(question.question, "question text");
        required(question.questionID, "questionID");
        for (Answer answer : required(question.answers, "answers of " + question.questionID)) {
          required(answer, "answer");
          required(answer.answer, "answer text");
          required(answer.answerID, "answerID");
          required(answer.answerType, "answerType of " + answer.answerID);
        }
      }
    }
    return questionnaire;
  }

  private static <T> T required(T value, String name) {
    if (value == null) {
      throw new IllegalArgumentException("missing " + name);
    }
    return value;
  }
}

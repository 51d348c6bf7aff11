/*
 * Part of the local stand-in for the app's remote web API (see LocalServer): renders a plan's
 * questionnaire into the PDF that GET plans/{id}/pdf answers, with Apache PDFBox.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;

/** An A4 document of the plan: its job name, then each page, its questions and their answers. */
final class PlanPdf {
  private static final float MARGIN = 50;
  private static final float WIDTH = PDRectangle.A4.getWidth() - 2 * MARGIN;
  private static final float INDENT = 14;

  private final PDDocument document;
  private final PDFont regular = new PDType1Font(FontName.HELVETICA);
  private final PDFont bold = new PDType1Font(FontName.HELVETICA_BOLD);
  private PDPageContentStream content;
  private float y;

  private PlanPdf(PDDocument document) {
    this.document = document;
  }

  static byte[] render(String jobName, Questionnaire questionnaire) throws IOException {
    try (PDDocument document = new PDDocument()) {
      PlanPdf pdf = new PlanPdf(document);
      pdf.newPage();
      pdf.write(pdf.bold, 18, 0, jobName.isBlank() ? "Untitled plan" : jobName);
      pdf.write(pdf.regular, 11, 0, "Construction phase plan");
      for (Questionnaire.Page page : questionnaire.pages()) {
        pdf.y -= 12;
        pdf.write(pdf.bold, 14, 0, page.title());
        for (Questionnaire.Question question : page.questions()) {
          pdf.y -= 4;
          pdf.write(pdf.bold, 11, 0, question.question());
          List<String> answers = question.answers().stream().map(PlanPdf::answerText).filter(Objects::nonNull).toList();
          for (String answer : answers.isEmpty() ? List.of("Not answered") : answers) {
            pdf.write(pdf.regular, 10, INDENT, answer);
          }
        }
      }
      pdf.content.close();
      document.getDocumentInformation().setTitle(jobName);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      document.save(out);
      return out.toByteArray();
    }
  }

  /** The answer as printed, or null when it was not given (an unticked box, an empty field). */
  static String answerText(Questionnaire.Answer answer) {
    String extra = "ID".equals(answer.userDataType2()) ? "" : value(answer.userData2());
    String value;
    if ("bool".equals(answer.userDataType1())) {
      if (!"1".equals(answer.userData1())) {
        return null;
      }
      value = extra;
    } else {
      value = join(value(answer.userData1()), extra);
      if (value.isEmpty()) {
        return null;
      }
    }
    if (value.isEmpty()) {
      return answer.answer();
    }
    return answer.answer().isBlank() ? value : answer.answer() + ": " + value;
  }

  /** Multi-line values (addresses) on one line. */
  private static String value(String data) {
    return data == null ? "" : join(data.split("\n"));
  }

  private static String join(String... parts) {
    return Arrays.stream(parts).map(String::trim).filter(part -> !part.isEmpty()).collect(Collectors.joining(", "));
  }

  /** Writes the text wrapped to the width left after indent, starting a new page when one is full. */
  private void write(PDFont font, float size, float indent, String text) throws IOException {
    float leading = size * 1.35f;
    for (String line : wrap(font, size, WIDTH - indent, printable(font, text))) {
      if (y - leading < MARGIN) {
        content.close();
        newPage();
      }
      y -= leading;
      content.beginText();
      content.setFont(font, size);
      content.newLineAtOffset(MARGIN + indent, y);
      content.showText(line);
      content.endText();
    }
  }

  private void newPage() throws IOException {
    PDPage page = new PDPage(PDRectangle.A4);
    document.addPage(page);
    content = new PDPageContentStream(document, page);
    y = page.getMediaBox().getHeight() - MARGIN;
  }

  private static List<String> wrap(PDFont font, float size, float width, String text) throws IOException {
    List<String> lines = new ArrayList<>();
    String line = "";
    for (String word : text.split(" +")) {
      String longer = line.isEmpty() ? word : line + " " + word;
      if (width(font, size, longer) <= width) {
        line = longer;
        continue;
      }
      if (!line.isEmpty()) {
        lines.add(line);
      }
      while (width(font, size, word) > width) {
        int end = word.length() - 1;
        while (end > 1 && width(font, size, word.substring(0, end)) > width) {
          end--;
        }
        lines.add(word.substring(0, end));
        word = word.substring(end);
      }
      line = word;
    }
    lines.add(line);
    return lines;
  }

  private static float width(PDFont font, float size, String text) throws IOException {
    return font.getStringWidth(text) / 1000 * size;
  }

  /** The text with white space as plain spaces and characters the font cannot show as '?'. */
  private static String printable(PDFont font, String text) {
    StringBuilder out = new StringBuilder();
    text.codePoints().forEach(c -> {
      String character = Character.isWhitespace(c) ? " " : new String(Character.toChars(c));
      try {
        font.encode(character);
        out.append(character);
      } catch (IllegalArgumentException | IOException e) {
        out.append('?');
      }
    });
    return out.toString().trim();
  }
}

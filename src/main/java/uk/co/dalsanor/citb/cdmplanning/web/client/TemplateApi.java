package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.Template;
import uk.co.dalsanor.citb.cdmplanning.web.model.TemplateModel;

/**
 * Retrofit definitions for templates. template and template/{templateId} return a Template, and
 * TemplateModel/{templateId} returns a TemplateModel. templates returns TemplateModel items, while
 * AllTemplates returns Template items. The css, document and questionnaire calls return the raw
 * body as a String. Path casing is sent exactly as written. A null templateId makes Retrofit throw
 * IllegalArgumentException before any request is made.
 */
public interface TemplateApi {
  /**
   * Templates
   * Returns a list of all available templates
  
   * @return Observable&lt;List&lt;Template&gt;&gt;
   */
  @GET("AllTemplates")
  Observable<List<Template>> allTemplatesGet();

  /**
   * Template Details
   * Returns the questionnaire template
  
   * @return Observable&lt;Template&gt;
   */
  @GET("template")
  Observable<Template> templateGet();

  /**
   * Template Details
   * Returns a collection of questions used for importing into the plans module
  
   * @param templateId Default identifier for the template (required)
   * @return Observable&lt;TemplateModel&gt;
   */
  @GET("TemplateModel/{templateId}")
  Observable<TemplateModel> templateModelTemplateIdGet(
    @Path("templateId") Integer templateId);

  /**
   * Template Details
   * Returns the questionnaire template
  
   * @param templateId Default identifier for the template (required)
   * @return Observable&lt;Template&gt;
   */
  @GET("template/{templateId}")
  Observable<Template> templateTemplateIdGet(
    @Path("templateId") Integer templateId);

  /**
   * Questionnaire Templates
   * Returns the questionnaire templates
  
   * @return Observable&lt;List&lt;TemplateModel&gt;&gt;
   */
  @GET("templates")
  Observable<List<TemplateModel>> templatesGet();

  /**
   * Templates
   * Returns the raw CSS used by a template
  
   * @param templateId  (required)
   * @return Observable&lt;String&gt;
   */
  @GET("templates/{templateId}/css")
  Observable<String> templatesTemplateIdCssGet(
    @Path("templateId") Integer templateId);

  /**
   * Templates
   * Returns the document of a template
  
   * @param templateId  (required)
   * @return Observable&lt;String&gt;
   */
  @GET("templates/{templateId}/document")
  Observable<String> templatesTemplateIdDocumentGet(
    @Path("templateId") Integer templateId);

  /**
   * Questionnaire
   * Returns an array of questions for a specific template
  
   * @param templateId  (required)
   * @return Observable&lt;String&gt;
   */
  @GET("templates/{templateId}/questionnaire")
  Observable<String> templatesTemplateIdQuestionnaireGet(
    @Path("templateId") Integer templateId);

}

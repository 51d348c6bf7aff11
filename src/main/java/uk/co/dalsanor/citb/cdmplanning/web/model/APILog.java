package uk.co.dalsanor.citb.cdmplanning.web.model;

/** Named only by LoggingApi methods that the app never calls, so it carries no fields. */
public class APILog {
}

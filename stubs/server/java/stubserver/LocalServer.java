/*
 * Local stand-in for the app's remote web API (the server behind web.client.*Api, whose address the
 * app is given through web.ApiClient). It replaces that server for tests and for running the app on
 * this machine: an in-memory HTTP server on the loopback address that serves exactly the 22
 * endpoints the app calls (and GET generate_204, the connectivity probe a phone's internet would
 * answer, for the app's cdm.connectivity.url), with real state (users, tokens, companies, images, alerts, projects and
 * plans) and no canned answers. Built on the JDK's com.sun.net.httpserver and Gson.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import uk.co.dalsanor.citb.cdmplanning.web.JSON;
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken;
import uk.co.dalsanor.citb.cdmplanning.web.model.Company;
import uk.co.dalsanor.citb.cdmplanning.web.model.Images;
import uk.co.dalsanor.citb.cdmplanning.web.model.LoginModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.Plans;
import uk.co.dalsanor.citb.cdmplanning.web.model.ProjectModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.ProjectPlanModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.Projects;
import uk.co.dalsanor.citb.cdmplanning.web.model.SimplePlanModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.TemplateModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.UpdateUsers;
import uk.co.dalsanor.citb.cdmplanning.web.model.UserWithAuthToken;
import uk.co.dalsanor.citb.cdmplanning.web.model.Users;

/**
 * Start with {@link #start(int)} (tests) or {@link #main} (beside the app). Requests are handled one
 * at a time on the server's own thread; the public methods below set up scenarios and read state
 * back for tests, and are synchronized with the requests.
 */
public final class LocalServer {
  /** System properties read by {@link #start(int)} and {@link #main}. */
  public static final String PORT = "cdm.server.port";
  public static final String ACCESS_TOKEN_SECONDS = "cdm.server.accessTokenSeconds";
  public static final String REFRESH_TOKEN_SECONDS = "cdm.server.refreshTokenSeconds";

  /** The templates on offer: POST projects/{id}/plans must name one of them. */
  private static final List<TemplateModel> TEMPLATES = List.of(
      new TemplateModel().templateId(1).version(1).templateType(1).enabled(false),
      new TemplateModel().templateId(2).version(2).templateType(1).enabled(true),
      new TemplateModel().templateId(3).version(1).templateType(2).enabled(true));
  /** The endpoints that need no access token. */
  private static final Set<String> OPEN = Set.of("POST Login", "POST Refresh", "POST user", "GET generate_204");
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
  /** The app's own rule (LoginViewModel.passwordPattern). */
  private static final Pattern PASSWORD =
      Pattern.compile("(?=[^a-z]*[a-z])(?=[^A-Z]*[A-Z])(?=[^0-9]*[0-9]).{9,32}");
  private static final SecureRandom RANDOM = new SecureRandom();

  private final HttpServer http;
  private final Duration accessLifetime;
  private final Duration refreshLifetime;
  private final Gson gson = JSON.createGson().registerTypeAdapter(Images.class, new ImagesJson()).create();
  /** Accounts by lower-case e-mail. */
  private final Map<String, Account> accounts = new HashMap<>();
  private final Map<String, Token> accessTokens = new HashMap<>();
  private final Map<String, Token> refreshTokens = new HashMap<>();
  private final Map<UUID, AlertModel> alerts = new LinkedHashMap<>();
  private final Map<UUID, Project> projects = new LinkedHashMap<>();

  /** The endpoints the app calls, by method and path with "{id}" for a UUID; nothing else is served. */
  private final Map<String, Endpoint> endpoints = Map.ofEntries(
      Map.entry("POST Login", (me, id, body) -> login(parse(body, LoginModel.class))),
      Map.entry("POST Refresh", (me, id, body) -> refresh(parse(body, AuthenticationToken.class))),
      Map.entry("POST user", (me, id, body) -> register(parse(body, Users.class))),
      Map.entry("GET user", (me, id, body) -> json(copy(me.profile, Users.class))),
      Map.entry("PUT user", (me, id, body) -> updateUser(me, parse(body, UpdateUsers.class))),
      Map.entry("GET company", (me, id, body) -> json(me.company)),
      Map.entry("POST company", (me, id, body) -> json(setCompany(me, parse(body, Company.class), false))),
      Map.entry("PUT company", (me, id, body) -> ok(setCompany(me, parse(body, Company.class), true))),
      Map.entry("GET company/logo", (me, id, body) -> json(found(me.logo, "no logo"))),
      Map.entry("POST company/logo", (me, id, body) -> json(me.logo = image(parse(body, Images.class)))),
      Map.entry("GET user/signature", (me, id, body) -> json(found(me.signature, "no signature"))),
      Map.entry("POST user/signature", (me, id, body) -> json(me.signature = image(parse(body, Images.class)))),
      Map.entry("GET user/alerts", (me, id, body) -> json(alertsFor(me))),
      Map.entry("PUT user/alerts", (me, id, body) -> ok(seenAlert(me, parse(body, AlertModel.class)))),
      Map.entry("GET projects", (me, id, body) -> json(projectsOf(me))),
      Map.entry("POST projects", (me, id, body) -> json(newProject(me, parse(body, Projects.class)))),
      Map.entry("DELETE {id}/Project", (me, id, body) -> ok(projects.remove(project(me, id).id))),
      Map.entry("POST projects/{id}/plans", (me, id, body) -> json(newPlan(project(me, id), parse(body, SimplePlanModel.class)))),
      Map.entry("PUT plans/{id}/json", (me, id, body) -> json(updatePlan(me, id, parse(body, SimplePlanModel.class)))),
      Map.entry("GET plans/{id}/json", (me, id, body) -> new Reply(200, "application/json", plan(me, id).getJson())),
      Map.entry("GET plans/{id}/pdf", (me, id, body) -> pdf(me, id)),
      Map.entry("GET templates", (me, id, body) -> json(TEMPLATES)),
      Map.entry("GET generate_204", (me, id, body) -> new Reply(204, "text/plain", new byte[0])));

  private LocalServer(int port, Duration accessLifetime, Duration refreshLifetime) throws IOException {
    this.accessLifetime = accessLifetime;
    this.refreshLifetime = refreshLifetime;
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  /**
   * Starts a server on the loopback address; port 0 takes any free port. Token lifetimes come from
   * the system properties {@value #ACCESS_TOKEN_SECONDS} (default one hour) and
   * {@value #REFRESH_TOKEN_SECONDS} (default 30 days).
   */
  public static LocalServer start(int port) throws IOException {
    return new LocalServer(port, Duration.ofSeconds(Long.getLong(ACCESS_TOKEN_SECONDS, 3600)),
        Duration.ofSeconds(Long.getLong(REFRESH_TOKEN_SECONDS, 30 * 24 * 3600)));
  }

  /** Runs a server at the port in {@value #PORT} (default 8080) until the process is killed. */
  public static void main(String[] args) throws IOException {
    LocalServer server = start(Integer.getInteger(PORT, 8080));
    System.out.println("Local CDM planning server at " + server.baseUrl());
  }

  /** The address to give ApiClient; it ends with '/'. */
  public String baseUrl() {
    return "http://localhost:" + port() + "/";
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  // ---- Scenario set-up and read-back for tests ----

  /**
   * Adds an account with the given profile (its password field is the password) and company; a
   * null company gives an empty one. Nothing is validated here, unlike POST user.
   */
  public synchronized Users addUser(Users user, Company company) {
    Account account = createAccount(user);
    setCompany(account, company == null ? new Company() : company, false);
    return copy(account.profile, Users.class);
  }

  /** From now on the account's logins answer 403, and its tokens are refused. */
  public synchronized void lockUser(String email) {
    account(email).locked = true;
  }

  /** Adds an alert for every user, shown between start and end; returns its id. */
  public synchronized UUID addAlert(String messageHtml, OffsetDateTime start, OffsetDateTime end, boolean showOnce) {
    AlertModel alert = new AlertModel().id(UUID.randomUUID()).message(messageHtml)
        .showPeriodStart(start).showPeriodEnd(end).showOnce(showOnce);
    alerts.put(alert.getId(), alert);
    return alert.getId();
  }

  /** Every access token issued so far is refused from now on (401), as if it had expired. */
  public synchronized void expireAccessTokens() {
    accessTokens.clear();
  }

  /** Every refresh token issued so far is refused from now on (400 on Refresh). */
  public synchronized void revokeRefreshTokens() {
    refreshTokens.clear();
  }

  /** Sets when the plan was last updated, as if it had been saved then. */
  public synchronized void backdatePlan(UUID planId, OffsetDateTime lastUpdated) {
    projects.values().stream().map(p -> p.plans.get(planId)).filter(plan -> plan != null).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("No plan " + planId)).lastUpdatedDate(lastUpdated);
  }

  /** The stored profile (without password), or null for an unknown e-mail. */
  public synchronized Users user(String email) {
    Account account = accounts.get(key(email));
    return account == null ? null : copy(account.profile, Users.class);
  }

  public synchronized Company company(String email) {
    return copy(account(email).company, Company.class);
  }

  /** The stored logo, or null when there is none. */
  public synchronized Images logo(String email) {
    return copy(account(email).logo, Images.class);
  }

  /** The stored signature, or null when there is none. */
  public synchronized Images signature(String email) {
    return copy(account(email).signature, Images.class);
  }

  /** The alerts as GET user/alerts answers them to this user. */
  public synchronized List<AlertModel> alerts(String email) {
    return alertsFor(account(email));
  }

  /** The user's projects, oldest first. */
  public synchronized List<Projects> projects(String email) {
    Account account = account(email);
    return projects.values().stream().filter(p -> p.owner == account)
        .map(p -> new Projects().externalID(p.id).projectName(p.name)).toList();
  }

  /** The user's plans with their questionnaire JSON, oldest first. */
  public synchronized List<Plans> plans(String email) {
    Account account = account(email);
    return projects.values().stream().filter(p -> p.owner == account)
        .flatMap(p -> p.plans.values().stream()).map(plan -> copy(plan, Plans.class)).toList();
  }

  // ---- HTTP ----

  private synchronized void handle(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      String path = exchange.getRequestURI().getPath().substring(1);
      UUID id = null;
      List<String> route = new ArrayList<>();
      for (String segment : path.split("/", -1)) {
        UUID parsed = uuid(segment);
        if (parsed != null) {
          id = parsed;
        }
        route.add(parsed == null ? segment : "{id}");
      }
      String name = exchange.getRequestMethod() + " " + String.join("/", route);
      Endpoint endpoint = endpoints.get(name);
      if (endpoint == null) {
        throw new HttpError(404, "No such endpoint: " + name);
      }
      Account me = OPEN.contains(name) ? null : caller(exchange.getRequestHeaders().getFirst("Authorization"));
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      reply = endpoint.handle(me, id, body);
    } catch (HttpError e) {
      reply = new Reply(e.code, "application/json", gson.toJson(e.getMessage()));
    } catch (RuntimeException | IOException e) {
      reply = new Reply(500, "application/json", gson.toJson(String.valueOf(e)));
    }
    exchange.getResponseHeaders().set("Content-Type", reply.contentType);
    exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply.body);
    }
  }

  // ---- Endpoints ----

  private Reply login(LoginModel login) {
    Account account = accounts.get(key(login.getEmail()));
    if (account == null || login.getPassword() == null
        || !MessageDigest.isEqual(account.passwordHash, hash(login.getPassword(), account.salt))) {
      throw new HttpError(401, "Unknown e-mail or wrong password");
    }
    if (account.locked) {
      throw new HttpError(403, "This account is locked");
    }
    return json(session(account, account.company));
  }

  private Reply refresh(AuthenticationToken old) {
    Token refresh = refreshTokens.get(old.getRefreshToken());
    if (refresh == null || !refresh.expiry.isAfter(now()) || refresh.account.locked) {
      throw new HttpError(400, "Refresh token not valid");
    }
    return json(issueTokens(refresh.account));
  }

  private Reply register(Users user) {
    if (user.getEmail() == null || !EMAIL.matcher(user.getEmail()).matches()) {
      throw new HttpError(400, "Enter a valid e-mail address");
    }
    if (user.getPassword() == null || !PASSWORD.matcher(user.getPassword()).matches()) {
      throw new HttpError(400, "The password needs 9 to 32 characters with a lower-case letter, a capital and a digit");
    }
    if (blank(user.getFirstName()) || blank(user.getSurname())) {
      throw new HttpError(400, "Enter your first name and surname");
    }
    if (accounts.containsKey(key(user.getEmail()))) {
      throw new HttpError(409, "An account with this e-mail already exists");
    }
    Account account = createAccount(user);
    setCompany(account, new Company(), false);
    return json(session(account, null));
  }

  private Reply updateUser(Account me, UpdateUsers update) {
    Users profile = me.profile;
    profile.firstName(orElse(update.getFirstName(), profile.getFirstName()))
        .surname(orElse(update.getSurname(), profile.getSurname()))
        .jobPosition(orElse(update.getJobPosition(), profile.getJobPosition()))
        .communicationsOptIn(orElse(update.isCommunicationsOptIn(), profile.isCommunicationsOptIn()));
    return ok(profile);
  }

  /** Stores the company's fields (null ones as ""), keeping the account's company id. */
  private Company setCompany(Account me, Company company, boolean mustExist) {
    UUID id = me.company == null ? UUID.randomUUID() : me.company.getExternalID();
    if (mustExist && company.getExternalID() != null && !company.getExternalID().equals(id)) {
      throw new HttpError(404, "No such company");
    }
    me.company = new Company().externalID(id).companyName(text(company.getCompanyName()))
        .address1(text(company.getAddress1())).address2(text(company.getAddress2()))
        .locality(text(company.getLocality())).province(text(company.getProvince()))
        .postcode(text(company.getPostcode())).country(text(company.getCountry()))
        .organisationSize(text(company.getOrganisationSize()));
    return me.company;
  }

  /** Checks that the bytes are a JPEG or PNG image (the app decodes them with BitmapFactory). */
  private static Images image(Images image) {
    byte[] bytes = image.getImage();
    boolean jpeg = bytes != null && bytes.length > 3 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    boolean png = bytes != null && bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    if (!jpeg && !png) {
      throw new HttpError(400, "The image must be a JPEG or PNG");
    }
    return new Images().type(orElse(image.getType(), jpeg ? "image/jpeg" : "image/png")).image(bytes);
  }

  /** Every alert, with this user's lastShown and neverShowAgain; a show-once alert only until it was seen. */
  private List<AlertModel> alertsFor(Account me) {
    return alerts.values().stream()
        .filter(alert -> !(Boolean.TRUE.equals(alert.isShowOnce()) && me.seenAlerts.containsKey(alert.getId())))
        .map(alert -> {
      AlertModel seen = me.seenAlerts.get(alert.getId());
      return copy(alert, AlertModel.class).lastShown(seen == null ? null : seen.getLastShown())
          .neverShowAgain(seen != null && Boolean.TRUE.equals(seen.isNeverShowAgain()));
    }).toList();
  }

  /** Records when this user last saw the alert; the rest of the body (message: null) is ignored. */
  private AlertModel seenAlert(Account me, AlertModel seen) {
    if (seen.getId() == null || !alerts.containsKey(seen.getId())) {
      throw new HttpError(404, "No such alert");
    }
    AlertModel state = new AlertModel().lastShown(orElse(seen.getLastShown(), now()))
        .neverShowAgain(Boolean.TRUE.equals(seen.isNeverShowAgain()));
    me.seenAlerts.put(seen.getId(), state);
    return state;
  }

  private List<ProjectModel> projectsOf(Account me) {
    return projects.values().stream().filter(p -> p.owner == me)
        .map(p -> new ProjectModel().projectExternalId(p.id).plans(p.plans.values().stream()
            .map(plan -> new ProjectPlanModel().planExternalId(plan.getExternalID()).version(plan.getVersion())
                .lastUpdatedDate(plan.getLastUpdatedDate()).templateId(plan.getTemplateID()).status(plan.getStatus()))
            .toList()))
        .toList();
  }

  private Projects newProject(Account me, Projects project) {
    Project created = new Project(UUID.randomUUID(), me, text(project.getProjectName()));
    projects.put(created.id, created);
    return new Projects().externalID(created.id).projectName(created.name);
  }

  private Plans newPlan(Project project, SimplePlanModel sent) {
    Integer templateId = sent.getTemplateId();
    if (TEMPLATES.stream().noneMatch(t -> t.getTemplateId().equals(templateId))) {
      throw new HttpError(400, "No such template: " + templateId);
    }
    Plans plan = store(project, new Plans().externalID(UUID.randomUUID()).projectID(project.id)
        .templateID(templateId).version(0), sent);
    project.plans.put(plan.getExternalID(), plan);
    return plan;
  }

  private Plans updatePlan(Account me, UUID planId, SimplePlanModel sent) {
    Plans plan = plan(me, planId);
    return store(projects.get(plan.getProjectID()), plan, sent);
  }

  /** Takes a new questionnaire and status into the plan, as its next version. */
  private Plans store(Project project, Plans plan, SimplePlanModel sent) {
    try {
      Questionnaire.parse(sent.getQuestionnaireJson());
    } catch (JsonParseException | IllegalArgumentException e) {
      throw new HttpError(400, "The questionnaire is not valid: " + e.getMessage());
    }
    if (sent.getStatus() == null || sent.getStatus() < 1 || sent.getStatus() > 2) {
      throw new HttpError(400, "The status must be 1 (draft) or 2 (complete)");
    }
    if (sent.getProjectName() != null) {
      project.name = sent.getProjectName();
    }
    plan.json(sent.getQuestionnaireJson()).status(sent.getStatus())
        .version(plan.getVersion() + 1).lastUpdatedDate(now());
    return plan;
  }

  private Reply pdf(Account me, UUID planId) {
    Plans plan = plan(me, planId);
    try {
      byte[] pdf = PlanPdf.render(projects.get(plan.getProjectID()).name, Questionnaire.parse(plan.getJson()));
      return new Reply(200, "application/pdf", pdf);
    } catch (IOException | RuntimeException e) {
      throw new HttpError(400, "The plan cannot be rendered: " + e.getMessage());
    }
  }

  // ---- Accounts, tokens and look-ups ----

  private Account createAccount(Users user) {
    Account account = new Account();
    account.salt = new byte[16];
    RANDOM.nextBytes(account.salt);
    account.passwordHash = hash(user.getPassword(), account.salt);
    account.profile = new Users().email(user.getEmail().trim()).firstName(text(user.getFirstName()))
        .surname(text(user.getSurname())).jobPosition(text(user.getJobPosition()))
        .communicationsOptIn(Boolean.TRUE.equals(user.isCommunicationsOptIn()));
    accounts.put(key(user.getEmail()), account);
    return account;
  }

  private UserWithAuthToken session(Account account, Company company) {
    return new UserWithAuthToken().token(issueTokens(account))
        .user(copy(account.profile, Users.class)).company(company);
  }

  private AuthenticationToken issueTokens(Account account) {
    AuthenticationToken token = new AuthenticationToken()
        .accessToken(randomToken()).accessTokenExpiry(now().plus(accessLifetime))
        .refreshToken(randomToken()).refreshTokenExpiry(now().plus(refreshLifetime));
    accessTokens.put(token.getAccessToken(), new Token(account, token.getAccessTokenExpiry()));
    refreshTokens.put(token.getRefreshToken(), new Token(account, token.getRefreshTokenExpiry()));
    return token;
  }

  /** The account of a valid "Bearer" access token, else 401. */
  private Account caller(String authorization) {
    Token token = authorization == null || !authorization.startsWith("Bearer ")
        ? null : accessTokens.get(authorization.substring(7).trim());
    if (token == null || !token.expiry.isAfter(now()) || token.account.locked) {
      throw new HttpError(401, "A valid access token is needed");
    }
    return token.account;
  }

  private Account account(String email) {
    Account account = accounts.get(key(email));
    if (account == null) {
      throw new IllegalArgumentException("No user " + email);
    }
    return account;
  }

  private Project project(Account me, UUID id) {
    Project project = projects.get(id);
    if (project == null || project.owner != me) {
      throw new HttpError(404, "No such project");
    }
    return project;
  }

  private Plans plan(Account me, UUID id) {
    return projects.values().stream().filter(p -> p.owner == me).map(p -> p.plans.get(id))
        .filter(plan -> plan != null).findFirst().orElseThrow(() -> new HttpError(404, "No such plan"));
  }

  private static byte[] hash(String password, byte[] salt) {
    try {
      PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10_000, 256);
      return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String randomToken() {
    byte[] bytes = new byte[32];
    RANDOM.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  /** Now, to the millisecond, in UTC: every date the server sends has this precision. */
  private static OffsetDateTime now() {
    return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS);
  }

  // ---- Small helpers ----

  private <T> T parse(String body, Class<T> type) {
    T value;
    try {
      value = gson.fromJson(body, type);
    } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
      throw new HttpError(400, "Malformed JSON body");
    }
    if (value == null) {
      throw new HttpError(400, "A JSON body is needed");
    }
    return value;
  }

  private <T> T copy(T value, Class<T> type) {
    return gson.fromJson(gson.toJson(value), type);
  }

  private Reply json(Object value) {
    return new Reply(200, "application/json", gson.toJson(value));
  }

  /** The answer of the endpoints the app types as String: 200 with a short JSON string. */
  private Reply ok(Object ignored) {
    return json("OK");
  }

  private static <T> T found(T value, String message) {
    if (value == null) {
      throw new HttpError(404, message);
    }
    return value;
  }

  private static <T> T orElse(T value, T fallback) {
    return value == null ? fallback : value;
  }

  private static String text(String value) {
    return value == null ? "" : value.trim();
  }

  private static boolean blank(String value) {
    return value == null || value.isBlank();
  }

  private static String key(String email) {
    return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
  }

  private static UUID uuid(String segment) {
    try {
      return segment.length() == 36 ? UUID.fromString(segment) : null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  // ---- State and plumbing types ----

  private static final class Account {
    Users profile;
    byte[] salt;
    byte[] passwordHash;
    boolean locked;
    Company company;
    Images logo;
    Images signature;
    /** lastShown and neverShowAgain of this user, by alert id. */
    final Map<UUID, AlertModel> seenAlerts = new HashMap<>();
  }

  private static final class Project {
    final UUID id;
    final Account owner;
    String name;
    final Map<UUID, Plans> plans = new LinkedHashMap<>();

    Project(UUID id, Account owner, String name) {
      this.id = id;
      this.owner = owner;
      this.name = name;
    }
  }

  private record Token(Account account, OffsetDateTime expiry) {
  }

  private record Reply(int code, String contentType, byte[] body) {
    Reply(int code, String contentType, String body) {
      this(code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
  }

  private interface Endpoint {
    Reply handle(Account me, UUID id, String body) throws IOException;
  }

  /** An error answer: its status code and message. */
  private static final class HttpError extends RuntimeException {
    final int code;

    HttpError(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  /** Images as the app sends them: {type, image} with the bytes as standard base64 text. */
  private static final class ImagesJson implements JsonSerializer<Images>, JsonDeserializer<Images> {
    @Override
    public JsonObject serialize(Images image, Type type, JsonSerializationContext context) {
      JsonObject json = new JsonObject();
      json.addProperty("type", image.getType());
      json.addProperty("image", image.getImage() == null ? null : Base64.getEncoder().encodeToString(image.getImage()));
      return json;
    }

    @Override
    public Images deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
      JsonObject object = json.getAsJsonObject();
      Images image = new Images();
      if (object.has("type") && !object.get("type").isJsonNull()) {
        image.type(object.get("type").getAsString());
      }
      if (object.has("image") && !object.get("image").isJsonNull()) {
        image.image(Base64.getDecoder().decode(object.get("image").getAsString()));
      }
      return image;
    }
  }
}

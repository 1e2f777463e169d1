package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server: the API calls, answered from an in-memory store of
 * users, tokens and pads. Uploads and audio clips are written to the files directory and handed out
 * as http://cdn.example/files/NAME.
 */
final class Api {
    static final String CDN = "http://cdn.example/";
    static final String DEFAULT_AVATAR = CDN + "avatar/default.png";
    /** Pads "around" a point (type=1) lie within this many km; nearby pads (type=2) within NEARBY_KM. */
    private static final double AROUND_KM = 5, NEARBY_KM = 50;
    /** espeak-ng voices the looping voice names are mapped onto (by the name's hash). */
    private static final String[] VOICES = {"en-us+m3", "en-us+f3", "en-gb+m2", "en-gb+f4", "en-us+m7", "en-gb+f2"};
    private static final Pattern PAD_PATH = Pattern.compile("/glass/(\\d+)(/like|/collect)?");
    private static final Pattern NOTE_KEY = Pattern.compile("notes\\[(\\d+)]\\[(sentence|translation)]");

    static final class User {
        int id, showedEngLevel, obsceneCheck = 1, seenInfo;
        String name, email, password = "", facebookId = "", profile = DEFAULT_AVATAR;
        String baseLanguage = "English", engLevel = "";
    }

    static final class Note {
        int id;
        String sentence = "", translation = "";
    }

    static final class Pad {
        int id, userId, isPublic, expression;
        double lat, lng;
        String title, comment, cover = "", photo = "", sound = "", looping = "";
        Date date = new Date();
        List<Note> notes = new ArrayList<>();
        Set<Integer> likes = new HashSet<>(), collects = new HashSet<>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Pad> pads = new LinkedHashMap<>();
    private int nextUser = 1, nextPad = 1, nextNote = 1;
    private long nextFile = System.currentTimeMillis();
    private final Path files;
    private final Set<String> words;

    Api(Path files, Set<String> words) {
        this.files = files;
        this.words = words;
    }

    static Map<String, Object> res(String kind, String outcome) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("outcome", outcome);
        return m;
    }

    private static Map<String, Object> res(String kind, String outcome, Object data) {
        Map<String, Object> m = res(kind, outcome);
        m.put("data", data);
        return m;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int n(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(s(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Answers one API call; params hold the query and form fields together. */
    synchronized Map<String, Object> call(String method, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/login":
                return login(p);
            case "/register":
                return register(p);
            case "/forgot_password":
                return res("10", find(u -> !u.email.isEmpty() && u.email.equalsIgnoreCase(s(p, "email"))) != null ? "00" : "01");
            default:
        }
        String token = s(p, "access_token");
        User me = users.get(tokens.get(token));
        if (me == null)
            return res(path.equals("/auto_login") ? "01" : "10", "98");
        switch (path) {
            case "/auto_login":
                return res("01", "00", userJson(me, token, false));
            case "/logout":
                tokens.remove(token);
                return res("10", "00");
            case "/seen_initial_info":
                me.seenInfo = 1;
                return res("10", "00");
            case "/change_password":
                if (!me.password.equals(s(p, "password")))
                    return res("10", "01");
                me.password = s(p, "new_password");
                return res("10", "00");
            case "/set_password":
                me.password = s(p, "new_password");
                return res("10", "00");
            case "/update_profile": {
                if (!s(p, "name").isEmpty())
                    me.name = s(p, "name");
                if (!s(p, "profile_image").isEmpty())
                    me.profile = store("profile", s(p, "profile_image"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("name", me.name);
                data.put("profile_image_dir", me.profile);
                return res("10", "00", data);
            }
            case "/update_base_language":
                me.baseLanguage = s(p, "new_language");
                return res("10", "00");
            case "/v1.3/update_eng_level":
                me.engLevel = s(p, "eng_level");
                me.showedEngLevel = n(p, "is_showed_eng_level");
                return res("10", "00");
            case "/update_obscene_filter":
                me.obsceneCheck = n(p, "obscene_check");
                return res("10", "00");
            case "/v1.3/get_me_info": {
                User u = users.get(n(p, "user_id"));
                if (u == null)
                    return res("10", "01");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("profile_image_dir", u.profile);
                data.put("name", u.name);
                data.put("base_language", u.baseLanguage);
                data.put("eng_level", u.engLevel);
                data.put("is_showed_eng_level", u.showedEngLevel);
                return res("10", "00", data);
            }
            case "/lingo/filter_sentences":
                return res("10", "00", filter(s(p, "sentences"), me.obsceneCheck == 0));
            case "/lingo/translate_sentence":
                // Stand-in translation: the target language in brackets, then the sentence.
                return res("10", "00", "[" + me.baseLanguage + "] " + s(p, "sentence"));
            case "/speech":
                return res("10", "00", url(speak(s(p, "sentence"), "1".equals(s(p, "gender")) ? "en-us+m3" : "en-us+f3")));
            case "/looping": {
                Map<String, Object> r = res("10", "00");
                r.put("url", looping(s(p, "text"), s(p, "targets")));
                return r;
            }
            case "/glass":
                return method.equals("POST") ? savePad(me, p) : listPads(me, p);
            case "/glass/collected": {
                List<Object> mine = new ArrayList<>(), collected = new ArrayList<>();
                for (Pad pad : pads.values()) {
                    if (pad.userId == me.id)
                        mine.add(padJson(pad, me));
                    if (pad.collects.contains(me.id) && visible(pad, me))
                        collected.add(padJson(pad, me));
                }
                Map<String, Object> r = res("10", "00");
                r.put("my_pads", mine);
                r.put("collected_pads", collected);
                return r;
            }
            default:
        }
        Matcher m = PAD_PATH.matcher(path);
        if (m.matches())
            return padCall(me, method, pads.get(Integer.parseInt(m.group(1))), m.group(2), p);
        return res("10", "99");
    }

    private User find(Predicate<User> test) {
        for (User u : users.values())
            if (test.test(u))
                return u;
        return null;
    }

    private User newUser(String name, String email) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.email = email;
        users.put(u.id, u);
        return u;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** type=0 email and password; type=1 Facebook id (a new id creates the user, is_new true). */
    private Map<String, Object> login(Map<String, String> p) {
        User u;
        boolean created = false;
        if ("1".equals(s(p, "type"))) {
            String fb = s(p, "facebook_id");
            if (fb.isEmpty())
                return res("01", "99");
            u = find(x -> x.facebookId.equals(fb));
            if (u == null) {
                u = newUser(s(p, "name"), s(p, "email"));
                u.facebookId = fb;
                created = true;
            }
        } else {
            u = find(x -> x.email.equalsIgnoreCase(s(p, "email")) && !x.password.isEmpty()
                    && x.password.equals(s(p, "password")));
            if (u == null)
                return res("01", "01");
        }
        return res("01", "00", userJson(u, newToken(u), created));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = s(p, "email");
        if (email.isEmpty() || s(p, "password").isEmpty())
            return res("02", "99");
        if (find(x -> x.email.equalsIgnoreCase(email)) != null)
            return res("02", "01");
        User u = newUser(s(p, "name"), email);
        u.password = s(p, "password");
        return res("02", "00", userJson(u, newToken(u), true));
    }

    private static Map<String, Object> userJson(User u, String token, boolean isNew) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("access_token", token);
        m.put("name", u.name);
        m.put("email", u.email);
        m.put("facebook_id", u.facebookId);
        m.put("is_instructor", 0);
        m.put("instructor_initial", "");
        m.put("profile_image_dir", u.profile);
        m.put("question_points", 0);
        m.put("expression_points", 0);
        m.put("instructor_theme", "");
        m.put("instructor_type", "");
        m.put("base_language", u.baseLanguage);
        m.put("gender", "");
        m.put("city", "");
        m.put("country", "");
        m.put("obscene_check", u.obsceneCheck);
        m.put("location", "");
        m.put("organization", "");
        m.put("user_type", 0);
        m.put("should_see_notebook_update", 0);
        m.put("add_share_notebook_info_seen", 0);
        m.put("theme", "");
        m.put("checked_create_lecture", 0);
        m.put("checked_instructor_page", 0);
        m.put("gdpr_agreed", 1);
        m.put("eng_level", u.engLevel);
        m.put("is_new", isNew);
        m.put("seen_glass_notes_initial_info", u.seenInfo);
        return m;
    }

    /** Public (1) and stika (3) pads are seen by everyone, private ones (0, 2) by their owner only. */
    private static boolean visible(Pad pad, User me) {
        return pad.isPublic == 1 || pad.isPublic == 3 || pad.userId == me.id;
    }

    private Map<String, Object> padJson(Pad pad, User me) {
        User owner = users.get(pad.userId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", pad.id);
        m.put("user_id", pad.userId);
        m.put("name", owner.name);
        m.put("user_profile", owner.profile);
        m.put("profile_image", pad.cover);
        m.put("theme", "");
        m.put("collected", pad.collects.contains(me.id) ? 1 : 0);
        m.put("is_public", pad.isPublic);
        m.put("check_like", pad.likes.contains(me.id) ? 1 : 0);
        m.put("like_count", pad.likes.size());
        m.put("title", pad.title);
        m.put("lat", pad.lat);
        m.put("lng", pad.lng);
        m.put("is_expression_note", pad.expression);
        m.put("comment", pad.comment);
        m.put("photo_dir", pad.photo);
        m.put("sound_dir", pad.sound);
        m.put("looping_url", pad.looping);
        m.put("date", sdf.format(pad.date));
        m.put("is_daily_archive", 0);
        List<Object> notes = new ArrayList<>();
        for (Note note : pad.notes) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", note.id);
            n.put("sentence", note.sentence);
            n.put("translation", note.translation);
            notes.add(n);
        }
        m.put("notes", notes);
        return m;
    }

    /** type=2: nearby pads (NEARBY_KM); otherwise pads around the point (AROUND_KM). */
    private Map<String, Object> listPads(User me, Map<String, String> p) {
        double lat = Double.parseDouble(s(p, "lat")), lng = Double.parseDouble(s(p, "lng"));
        double km = "2".equals(s(p, "type")) ? NEARBY_KM : AROUND_KM;
        List<Object> out = new ArrayList<>();
        for (Pad pad : pads.values())
            if (visible(pad, me) && distanceKm(lat, lng, pad.lat, pad.lng) <= km)
                out.add(padJson(pad, me));
        return res("10", "00", out);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> savePad(User me, Map<String, String> p) throws IOException {
        Pad pad = new Pad();
        pad.id = nextPad++;
        pad.userId = me.id;
        apply(pad, p);
        pads.put(pad.id, pad);
        return res("10", "00", pad.id);
    }

    /** Fields given replace the stored ones; a missing cover, photo, sound or looping URL keeps them. */
    private void apply(Pad pad, Map<String, String> p) throws IOException {
        if (p.containsKey("lat") && p.containsKey("lng")) {
            pad.lat = Double.parseDouble(s(p, "lat"));
            pad.lng = Double.parseDouble(s(p, "lng"));
        }
        pad.title = s(p, "title");
        pad.isPublic = n(p, "is_public");
        pad.expression = n(p, "is_expression_note");
        pad.comment = s(p, "comment");
        String cover = p.get("profile_image");
        if (cover != null)
            pad.cover = cover.startsWith("http://") ? cover : store("cover", cover);
        if (p.get("photo") != null)
            pad.photo = store("photo", p.get("photo"));
        String sound = p.get("sound");
        if (sound != null)
            pad.sound = sound.equals("-1") ? "" : store("sound", sound);
        if (p.get("looping_url") != null)
            pad.looping = p.get("looping_url");
        TreeMap<Integer, Note> notes = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = NOTE_KEY.matcher(e.getKey());
            if (!m.matches())
                continue;
            Note note = notes.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new Note());
            if (m.group(2).equals("sentence"))
                note.sentence = e.getValue();
            else
                note.translation = e.getValue();
        }
        pad.notes = new ArrayList<>(notes.values());
        for (Note note : pad.notes)
            note.id = nextNote++;
    }

    /** GET / PUT / DELETE glass/{id}, and POST / DELETE glass/{id}/like and glass/{id}/collect. */
    private Map<String, Object> padCall(User me, String method, Pad pad, String sub, Map<String, String> p) throws IOException {
        if (pad == null || !visible(pad, me))
            return res("10", "01");
        boolean delete = method.equals("DELETE");
        if ("/like".equals(sub)) {
            if (delete)
                pad.likes.remove(me.id);
            else
                pad.likes.add(me.id);
            return res(delete ? "06" : "05", "00");
        }
        if ("/collect".equals(sub)) {
            if (delete)
                pad.collects.remove(me.id);
            else
                pad.collects.add(me.id);
            return res("10", "00");
        }
        if (method.equals("GET"))
            return res("10", "00", padJson(pad, me));
        if (pad.userId != me.id)
            return res("10", "01");
        if (delete) {
            pads.remove(pad.id);
            return res("10", "00");
        }
        apply(pad, p);
        Map<String, Object> r = res("10", "00");
        r.put("sound_dir", pad.sound);
        r.put("photo_dir", pad.photo);
        return r;
    }

    /**
     * 1 when any sentence holds a word of the list standing alone, or, under the strict filter
     * (obscene_check 0), also inside a longer word ("darned"); else 0.
     */
    private int filter(String sentences, boolean strict) {
        for (Object sentence : (List<?>) Json.read(sentences))
            for (String word : String.valueOf(sentence).toLowerCase(Locale.ROOT).split("[^\\p{L}']+"))
                if (words.contains(word) || strict && !word.isEmpty() && words.stream().anyMatch(word::contains))
                    return 1;
        return 0;
    }

    /** Decodes a base64 upload into the files directory and answers its served URL. */
    private String store(String prefix, String base64) throws IOException {
        byte[] b = Base64.getMimeDecoder().decode(base64);
        String ext = ".bin";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
            ext = ".jpg";
        else if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
            ext = ".png";
        else if (b.length > 12 && new String(b, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF"))
            ext = ".wav";
        else if (b.length > 12 && new String(b, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp"))
            ext = ".m4a";
        Path f = files.resolve(prefix + "-" + nextFile++ + ext);
        Files.write(f, b);
        return url(f);
    }

    private static String url(Path f) {
        return CDN + "files/" + f.getFileName();
    }

    /** Runs espeak-ng on the text with the given voice into a new wav file. */
    private Path speak(String text, String voice) throws Exception {
        Path f = files.resolve("speech-" + nextFile++ + ".wav");
        run(text, "espeak-ng", "-v", voice, "-w", f.toString(), "--stdin");
        return f;
    }

    private static void run(String input, String... command) throws Exception {
        Process pr = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream o = pr.getOutputStream()) {
            o.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (pr.waitFor() != 0)
            throw new IOException(command[0] + " failed: " + out);
    }

    /** The text spoken once per target voice, the clips joined with sox into one wav. */
    private String looping(String text, String targets) throws Exception {
        List<String> command = new ArrayList<>();
        command.add("sox");
        for (Object name : (List<?>) Json.read(targets.isEmpty() ? "[]" : targets))
            command.add(speak(text, VOICES[Math.floorMod(String.valueOf(name).hashCode(), VOICES.length)]).toString());
        if (command.size() == 1)
            command.add(speak(text, VOICES[0]).toString());
        if (command.size() == 2)
            return url(Path.of(command.get(1)));
        Path out = files.resolve("looping-" + nextFile++ + ".wav");
        command.add(out.toString());
        run("", command.toArray(new String[0]));
        return url(out);
    }
}

package app.rules;

import android.os.Environment;

import app.decision.LaunchDecision;
import util.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's rules: one rule a line, {@code ACTION CALLER TARGET [SECONDS] [self]}, where ACTION is
 * allow, deny or ask; CALLER a package, {@code *} for any caller or {@code system} for a system app;
 * TARGET a package or {@code package/activity}; SECONDS the cooldown in which the opened app may open
 * its caller again; {@code self} makes it a rule for the target starting itself in the background,
 * CALLER then naming the app in front. Blank lines and lines from {@code #} on are skipped. The text
 * is kept in a file in {@code directory} (setting {@code activitystartmanager.dir}).
 */
public final class RuleList {
    public static final RuleList INSTANCE = new RuleList(new File(System.getProperty("activitystartmanager.dir",
            new File(Environment.getDataSystemDirectory(), "activitystartmanager").getPath())));

    public final File directory;
    private List<LaunchDecision> rules;
    private String text;

    public RuleList(File directory) {
        this.directory = directory;
    }

    public File file() {
        return new File(directory, "rules.txt");
    }

    public synchronized String text() {
        load();
        return text;
    }

    /** The most closely matching rule for the launch, the first of equals, or null. */
    public synchronized LaunchDecision findRule(String callerPackage, boolean callerIsSystem, String packageName,
            String activityName, boolean selfStart) {
        load();
        LaunchDecision found = null;
        int best = -1;
        for (LaunchDecision rule : rules) {
            int score = rule.match(callerPackage, callerIsSystem, packageName, activityName, selfStart);
            if (score > best) {
                best = score;
                found = rule;
            }
        }
        return found;
    }

    /** Reads the text and keeps it; a line that cannot be read keeps the rules as they were. */
    public synchronized void save(String text) throws IOException {
        List<LaunchDecision> parsed = parse(text);
        write(file(), text);
        this.rules = parsed;
        this.text = text;
    }

    public synchronized int version() {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(directory, "rules.version").toPath()),
                    StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void setVersion(int version) throws IOException {
        write(new File(directory, "rules.version"), Integer.toString(version));
    }

    private void load() {
        if (rules != null) {
            return;
        }
        text = "";
        rules = new ArrayList<>();
        File file = file();
        if (file.isFile()) {
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                rules = parse(text);
            } catch (IOException e) {
                StringDecoder.logError("RuleList", "reading " + file + " failed", e);
            }
        }
    }

    private static void write(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        File temporary = new File(parent, file.getName() + ".new");
        try (FileOutputStream output = new FileOutputStream(temporary)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        }
        if (!temporary.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }

    public static List<LaunchDecision> parse(String text) throws IOException {
        List<LaunchDecision> parsed = new ArrayList<>();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int comment = line.indexOf('#');
            String[] words = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            byte decision;
            switch (words[0]) {
                case "allow":
                    decision = 1;
                    break;
                case "deny":
                    decision = -1;
                    break;
                case "ask":
                    decision = 0;
                    break;
                default:
                    throw unreadable(i, line);
            }
            if (words.length < 3 || words.length > 5) {
                throw unreadable(i, line);
            }
            int slash = words[2].indexOf('/');
            String targetPackage = slash >= 0 ? words[2].substring(0, slash) : words[2];
            String targetActivity = slash >= 0 ? words[2].substring(slash + 1) : null;
            if (targetPackage.isEmpty() || "".equals(targetActivity)) {
                throw unreadable(i, line);
            }
            short cooldown = 0;
            boolean selfStart = false;
            for (int w = 3; w < words.length; w++) {
                if (words[w].equals("self") && !selfStart) {
                    selfStart = true;
                } else if (w == 3 && words[w].matches("\\d{1,4}")) {
                    cooldown = Short.parseShort(words[w]);
                } else {
                    throw unreadable(i, line);
                }
            }
            parsed.add(new LaunchDecision(decision, cooldown, words[1], targetPackage, targetActivity, selfStart));
        }
        return parsed;
    }

    private static IOException unreadable(int index, String line) {
        return new IOException("rules line " + (index + 1) + " cannot be read: " + line.trim());
    }
}

// Stand-in for Minecraft's SoundManager (Yarn name), so that this mod runs without the game.
// Nothing is heard: it keeps the instances that play, ticks the tickable ones and drops them when done or when
// a non-repeating sound reaches the length of its .ogg file (named by the namespace's sounds.json).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1144 {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");
    private final List<Playing> playing = new ArrayList<>();
    private final List<class_1113> played = new ArrayList<>();
    private final Map<class_2960, Integer> lengths = new HashMap<>();

    /**
     * The game also skips a sound whose category volume is zero; nothing here checks volume.
     */
    public void method_4873(class_1113 sound) {
        played.add(sound);
        Integer length = lengths.get(sound.getId());
        if (length == null) {
            length = readLengthTicks(sound.getId());
            lengths.put(sound.getId(), length);
            if (length < 0) LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getId());
        }
        if (length < 0) return;
        playing.add(new Playing(sound, length));
    }

    public void method_4870(class_1113 sound) {
        playing.removeIf(p -> p.sound == sound);
    }

    public boolean method_4877(class_1113 sound) {
        return playing.stream().anyMatch(p -> p.sound == sound);
    }

    // Once per client tick.
    public void tick() {
        for (Playing p : List.copyOf(playing)) {
            if (p.sound instanceof class_1117 tickable) tickable.method_16896();
            p.age++;
            boolean ended = !p.sound.isRepeatable() && p.age >= p.length;
            if (ended || p.sound instanceof class_1117 tickable && tickable.method_4793()) playing.remove(p);
        }
    }

    // What is playing now, oldest first.
    public List<class_1113> getPlaying() {
        return playing.stream().map(p -> p.sound).toList();
    }

    // Every instance ever passed to play, also unknown ones, in order.
    public List<class_1113> getPlayed() {
        return played;
    }

    // Length in ticks of the first file the event names in assets/<ns>/sounds.json, or -1 if there is none.
    static int readLengthTicks(class_2960 event) {
        try (InputStream json = resource(event.method_12836(), "sounds.json")) {
            if (json == null) return -1;
            JsonObject entry = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(event.method_12832());
            if (entry == null) return -1;
            // The game picks a weighted random entry per play and follows "event" entries; this
            // times only the first, taken as a file.
            JsonElement first = entry.getAsJsonArray("sounds").get(0);
            class_2960 file = new class_2960(first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            try (InputStream ogg = resource(file.method_12836(), "sounds/" + file.method_12832() + ".ogg")) {
                return ogg == null ? -1 : (int) Math.ceil(oggSeconds(ogg.readAllBytes()) * 20);
            }
        } catch (Exception e) {
            LOGGER.warn("Unreadable sound {}: {}", event, e.toString());
            return -1;
        }
    }

    private static InputStream resource(String namespace, String path) {
        return class_1144.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/" + path);
    }

    // Ogg Vorbis: the last page's granule position (samples) over the identification header's sample rate.
    static double oggSeconds(byte[] data) {
        long rate = 0, granule = 0;
        for (int i = 0; i + 16 < data.length; i++) {
            if (data[i] == 1 && data[i + 1] == 'v' && data[i + 2] == 'o' && data[i + 3] == 'r') {
                rate = littleEndian(data, i + 12, 4);
                break;
            }
        }
        for (int i = data.length - 27; i >= 0; i--) {
            if (data[i] == 'O' && data[i + 1] == 'g' && data[i + 2] == 'g' && data[i + 3] == 'S') {
                granule = littleEndian(data, i + 6, 8);
                break;
            }
        }
        return rate == 0 ? 0 : (double) granule / rate;
    }

    private static long littleEndian(byte[] data, int offset, int bytes) {
        long value = 0;
        for (int i = bytes - 1; i >= 0; i--) value = value << 8 | data[offset + i] & 0xFF;
        return value;
    }

    private static final class Playing {
        final class_1113 sound;
        final int length;
        int age;

        Playing(class_1113 sound, int length) {
            this.sound = sound;
            this.length = length;
        }
    }
}

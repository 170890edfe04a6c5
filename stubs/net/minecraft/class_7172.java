// Stand-in for Minecraft's SimpleOption (Yarn name), so that this mod runs without the game.
// An option cycles through fixed values (button) or takes a number in a range (slider).
package net.minecraft;

import java.util.List;

public final class class_7172<T> {
    final String key;
    private final String translationKey;
    private final List<T> values;
    private final double min, max;
    private T value;

    private class_7172(String key, String translationKey, List<T> values, double min, double max, T value) {
        this.key = key;
        this.translationKey = translationKey;
        this.values = values;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    static class_7172<Boolean> ofBoolean(String key, String translationKey, boolean value) {
        return new class_7172<>(key, translationKey, List.of(true, false), 0, 0, value);
    }

    static class_7172<String> ofValues(String key, String translationKey, String... values) {
        return new class_7172<>(key, translationKey, List.of(values), 0, 0, values[0]);
    }

    static class_7172<Integer> ofInt(String key, String translationKey, int min, int max, int value) {
        return new class_7172<>(key, translationKey, null, min, max, value);
    }

    static class_7172<Double> ofDouble(String key, String translationKey, double min, double max, double value) {
        return new class_7172<>(key, translationKey, null, min, max, value);
    }

    public T method_41753() { return value; }

    /**
     * Stores the value as given, unlike the game's option, which checks it (falling back to the
     * default when invalid) and runs the option's change callback.
     */
    public void method_41748(T value) { this.value = value; }

    public class_2561 getMessage() {
        class_2561 valueText = value instanceof Boolean b ? class_2561.method_43471(b ? "options.on" : "options.off")
                : class_2561.method_43470(value instanceof Double d ? String.format(java.util.Locale.ROOT, "%.2f", d) : String.valueOf(value));
        return class_2561.method_43469("options.generic_value", class_2561.method_43471(translationKey), valueText);
    }

    public class_339 method_18520(class_315 options, int x, int y, int width) {
        if (values != null) {
            return class_4185.method_46430(getMessage(), b -> {
                value = values.get((values.indexOf(value) + 1) % values.size());
                b.method_25355(getMessage());
            }).method_46434(x, y, width, 20).method_46431();
        }
        return new class_357(x, y, width, 20, getMessage(), (((Number) value).doubleValue() - min) / (max - min)) {
            @Override
            protected void method_25346() { method_25355(getMessage()); }

            @Override
            protected void method_25344() { value = fromSlider(field_22753); }
        };
    }

    @SuppressWarnings("unchecked")
    private T fromSlider(double fraction) {
        double v = min + fraction * (max - min);
        return (T) (value instanceof Integer ? (Object) (int) Math.round(v) : (Object) v);
    }

    // options.txt form.
    String serialize() { return String.valueOf(value); }

    @SuppressWarnings("unchecked")
    void parse(String text) {
        Object v = value instanceof Boolean ? (Object) Boolean.parseBoolean(text) : value instanceof Integer ? (Object) Integer.parseInt(text)
                : value instanceof Double ? (Object) Double.parseDouble(text) : text;
        if (values == null || values.contains(v)) value = (T) v;
    }
}

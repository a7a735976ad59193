/*
 * Reads config/tiretracks.properties into public static fields and collections that the rest of
 * the mod reads directly, and first writes a commented template if the file does not exist. load
 * parses each key on its own, falling back to a built-in default when the key is missing or
 * unparsable, then clamps it to a fixed range. It then rebuilds three collections: the class-name
 * filter, the set of blocks that can be replaced, and a weighted list of track blocks. Because
 * each collection is cleared before it is refilled, calling load again replaces the previous
 * settings completely.
 */
package com.galvato.tiretracks;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Конфиг-файл config/tiretracks.properties (если файла нет, создаётся шаблон с подсказками).
 * Отсутствующие или неверные значения заменяются встроенными значениями по умолчанию.
 */
public final class TrackConfig {

    // --- поведение ---
    public static boolean enabled = true;
    /**
     * load clamps this to 1..40, so a value of 0 can never disable the interval.
     */
    public static int tickInterval = 2;       // как часто перепроверять машины (тики)
    public static double minSpeed = 0.05;     // ниже — следов нет
    public static double chance = 0.35;       // шанс заменить блок за один проход
    public static boolean edgesOnly = true;   // следы только по краям (две колеи)
    public static double edgeWidth = 2.0;     // ширина одной колеи (блоков)
    public static int groundDepth = 2;        // на сколько блоков вниз искать землю от низа
    public static double yOffset = 0.35;      // насколько выше низа хитбокса начинать поиск земли
    public static int maxFootprint = 64;      // предел размера следа по X/Z (защита от лагов)
    public static boolean clearPlants = true; // сносить траву/цветы над колеёй

    // --- фильтр «машина ли это» ---
    public static double minVehicleSize = 1.5; // минимальный размер сущности (блоков), чтобы считаться машиной
    public static boolean allowAllEntities = false; // ОТЛАДКА: считать машиной ЛЮБУЮ движущуюся сущность
    public static boolean logDetected = true; // писать в лог найденные классы машин

    // --- шансы эффектов ---
    public static double sandDustChance = 0.75;
    public static double waterSplashChance = 0.75;
    public static double snowMudChance = 0.08;

    /** Подстроки имени класса (в нижнем регистре). Пустой список = автоопределение. */
    public static final List<String> classFilter = new ArrayList<>();
    /** Блоки, которые заменяются следом. */
    public static final Set<Block> sourceBlocks = new HashSet<>();
    /** Взвешенный список блоков для следа: каждый блок повторён столько раз, каков его вес. */
    public static final List<Block> weighted = new ArrayList<>();

    private TrackConfig() {}

    /**
     * If asking FML for the config directory throws anything, the fallback is a path relative to
     * the working directory instead.
     */
    public static Path file() {
        try {
            return FMLPaths.CONFIGDIR.get().resolve("tiretracks.properties");
        } catch (Throwable ignored) { return Paths.get("config").resolve("tiretracks.properties"); }
    }

    /**
     * synchronized so that two calls cannot interleave their clear-and-refill of the shared
     * collections.
     */
    public static synchronized void load() {
        Properties p = new Properties();
        try {
            Path f = file();
            // The template is written only when the file is missing, so an existing file is never
            // overwritten.
            if (!Files.exists(f)) {
                // getParent is null for a bare file name with no directory part, and then no
                // directory needs creating.
                if (f.getParent() != null) {
                    Files.createDirectories(f.getParent());
                }
                Files.write(f, TEMPLATE.getBytes(StandardCharsets.UTF_8));
            }
            try (BufferedReader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        } catch (Throwable t) {
            // Whatever failed, p stays empty or holds whatever was read before the failure. Every
            // missing key then takes its default below.
            TireTracks.LOG.warn("[TireTracks] конфиг не прочитан, беру значения по умолчанию: " + t);
        }

        enabled = bool(p, "enabled", true);
        // Example: "tickInterval=0" is clamped to 1, while "tickInterval=abc" fails to parse and
        // gives the default 2.
        tickInterval = clampInt(integer(p, "tickInterval", 2), 1, 40);
        minSpeed = clampDbl(dbl(p, "minSpeed", 0.05), 0.0, 10.0);
        chance = clampDbl(dbl(p, "chance", 0.35), 0.0, 1.0);
        edgesOnly = bool(p, "edgesOnly", true);
        edgeWidth = clampDbl(dbl(p, "edgeWidth", 2.0), 0.5, 32.0);
        groundDepth = clampInt(integer(p, "groundDepth", 2), 1, 12);
        yOffset = clampDbl(dbl(p, "yOffset", 0.35), -2.0, 4.0);
        maxFootprint = clampInt(integer(p, "maxFootprint", 64), 4, 256);
        clearPlants = bool(p, "clearPlants", true);
        minVehicleSize = clampDbl(dbl(p, "minVehicleSize", 1.5), 0.0, 64.0);
        allowAllEntities = bool(p, "allowAllEntities", false);
        logDetected = bool(p, "logDetected", true);
        sandDustChance = clampDbl(dbl(p, "sandDustChance", 0.75), 0.0, 1.0);
        waterSplashChance = clampDbl(dbl(p, "waterSplashChance", 0.75), 0.0, 1.0);
        snowMudChance = clampDbl(dbl(p, "snowMudChance", 0.08), 0.0, 1.0);

        classFilter.clear();
        // An empty value splits into a single empty string, which is skipped. The list then stays
        // empty, which means auto-detection.
        for (String s : p.getProperty("vehicleClasses", "").split(",")) {
            s = s.trim().toLowerCase(Locale.ROOT);
            if (s.length() > 0) classFilter.add(s);
        }

        sourceBlocks.clear();
        // DEFAULT_SOURCE applies only when the key is absent. "sourceBlocks=" with nothing after
        // it yields an empty set.
        for (String s : p.getProperty("sourceBlocks", DEFAULT_SOURCE).split(",")) {
            s = s.trim();
            if (s.length() == 0) continue;
            Block b = BlockNames.lookup(s);
            if (b != null) sourceBlocks.add(b);
            else TireTracks.LOG.warn("[TireTracks] неизвестный блок в sourceBlocks: " + s);
        }

        weighted.clear();
        for (String s : p.getProperty("trackBlocks", DEFAULT_TRACKS).split(",")) {
            s = s.trim();
            if (s.length() == 0) continue;
            int weight = 1;
            // '=' is tried before '*', and the last separator wins. Example: "mud*2" gives idx 3,
            // name "mud" and weight 2.
            int idx = s.lastIndexOf('=');
            if (idx < 0) idx = s.lastIndexOf('*');
            String name = s;
            // idx must be above 0, so an entry such as "=5" is looked up whole as a block name,
            // with weight 1.
            if (idx > 0) {
                name = s.substring(0, idx).trim();
                // A weight that is not a number, such as "dirt=x", falls back to 1.
                weight = parseWeight(s.substring(idx + 1), 1);
            }
            Block b = BlockNames.lookup(name);
            if (b == null) {
                TireTracks.LOG.warn("[TireTracks] неизвестный блок в trackBlocks: " + name);
                continue;
            }
            // Example: "sand=0" becomes 1 and "sand=500" becomes 100, which caps how long the list
            // can grow.
            if (weight < 1) weight = 1;
            if (weight > 100) weight = 100;
            for (int i = 0; i < weight; i++) weighted.add(b);
        }
        // This is reached when every entry was unknown or the value was empty. If coarse_dirt
        // cannot be resolved either, the list stays empty.
        if (weighted.isEmpty()) {                       // страховка от пустого списка следов
            Block fb = BlockNames.lookup("coarse_dirt");
            if (fb != null) weighted.add(fb);
        }
    }

    // --- помощники парсинга ---
    private static int parseWeight(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }
    private static boolean bool(Properties p, String k, boolean d) {
        // Only "true" or "false" (any case, surrounding spaces allowed) are recognised; "yes" or
        // "1" give the default.
        String v = p.getProperty(k); if (v == null) return d;
        v = v.trim(); if (v.equalsIgnoreCase("true")) return true; if (v.equalsIgnoreCase("false")) return false;
        return d;
    }
    private static int integer(Properties p, String k, int d) {
        // A missing key parses the default's own string. A decimal such as "1.5" throws, and the
        // default is returned.
        try { return Integer.parseInt(p.getProperty(k, String.valueOf(d)).trim()); } catch (Exception e) { return d; }
    }
    private static double dbl(Properties p, String k, double d) {
        // An empty or malformed value throws inside parseDouble and returns d instead.
        try { return Double.parseDouble(p.getProperty(k, String.valueOf(d)).trim()); } catch (Exception e) { return d; }
    }
    /**
     * Returns a when v is below the range and b when it is above. Example: clampInt(300, 4, 256)
     * returns 256.
     */
    private static int clampInt(int v, int a, int b) { return v < a ? a : (v > b ? b : v); }
    private static double clampDbl(double v, double a, double b) { return v < a ? a : (v > b ? b : v); }

    /**
     * Used both as the fallback in load and inside TEMPLATE, so a new file lists the same blocks
     * as the defaults.
     */
    private static final String DEFAULT_SOURCE = "grass_block, podzol, mycelium, moss_block";
    /**
     * Format is name=weight, or name*weight, separated by commas. Spaces around entries are
     * trimmed.
     */
    private static final String DEFAULT_TRACKS = "coarse_dirt=5, dirt=5, dirt_path=3, mud=2, gravel=2, sand=1";

    /**
     * Lines are joined with "\n" and written as UTF-8, matching the UTF-8 reader load uses, so the
     * Cyrillic comments read back correctly.
     */
    private static final String TEMPLATE = String.join("\n",
            "# ======================================================",
            "#  Aeronautics Tire Tracks",
            "#  Перечитать без перезапуска: /tiretracks reload",
            "# ======================================================",
            "",
            "# Включить мод",
            "enabled=true",
            "",
            "# Как часто проверять машины (в тиках). Больше = меньше нагрузка",
            "tickInterval=2",
            "",
            "# Минимальная скорость (блоков за тик), ниже неё следов нет",
            "minSpeed=0.05",
            "",
            "# Шанс заменить блок за один проход (0.0 - 1.0)",
            "chance=0.35",
            "",
            "# true  = следы только по краям конструкции (две колеи, как от колёс)",
            "# false = вся площадь под конструкцией",
            "edgesOnly=true",
            "",
            "# Ширина одной колеи в блоках (при edgesOnly=true)",
            "edgeWidth=2.0",
            "",
            "# На сколько блоков вниз искать землю от низа конструкции",
            "groundDepth=2",
            "",
            "# Насколько выше низа хитбокса начинать поиск земли",
            "yOffset=0.35",
            "",
            "# Предел размера следа по X/Z (защита от лагов на огромных машинах)",
            "maxFootprint=64",
            "",
            "# Сносить траву и цветы над колеёй",
            "clearPlants=true",
            "",
            "# Минимальный размер сущности (в блоках), чтобы считаться машиной",
            "minVehicleSize=1.5",
            "",
            "# ОТЛАДКА: считать машиной любую движущуюся сущность нужного размера",
            "allowAllEntities=false",
            "",
            "# Писать в лог найденные типы машин (см. /tiretracks scan)",
            "logDetected=true",
            "",
            "# Фильтр по классу сущности: подстроки через запятую.",
            "# Пусто = автоопределение (любая крупная не-ванильная неживая сущность).",
            "# Пример: aeronautics, sable, valkyrien",
            "vehicleClasses=",
            "",
            "# Какие блоки заменяются",
            "sourceBlocks=" + DEFAULT_SOURCE,
            "",
            "# Во что превращаются. Формат: блок=вес (больше вес - чаще выпадает)",
            "trackBlocks=" + DEFAULT_TRACKS,
            ""
    );
}

/*
 * Opens the almanac SQLite database and, when its tables are missing or too small, rebuilds them
 * in one transaction. The raw SQL script creates the schema and fixed rows. Then every lunar month
 * and sexagenary day pair is computed with the lunar library and inserted into huanglijx. Every
 * yi/ji term seen there is filed under categories in huangliyj_category. openDatabase locks on the
 * class, so two callers cannot build the same file at once.
 */
package com.tx.txalmanac.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dh.commonlibrary.BaseApplication;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 黄历库 jixiongyj.db：首次打开时按 raw 资源里的结构与固定数据建库（region_weather 等），
 * 再由 cn.6tail:lunar 算出 huanglijx（农历月 yue 1..12 × 六十日干支 gz 的宜、忌、吉神、凶煞，以"、"分隔）
 * 与 huangliyj_category（宜忌事项按类别归组）。yue 为农历月份（闰月按所闰之月）。
 */
public class AlmanacDbHelper {

    public static final String DEFAULT_DB_NAME = "jixiongyj.db";

    /** 归类用：类别 → 事项。未列出的事项归入"生活"；"常用"为常查的事项，它们同时也在各自的类别里。 */
    private static final String[][] CATEGORY_ITEMS = {
            {"常用", "嫁娶", "出行", "入宅", "移徙", "开市", "安葬", "动土", "祭祀", "祈福", "修造", "订盟", "纳采",
                    "交易", "立券", "纳财", "安床", "破土", "求嗣", "开光", "入殓", "理发", "搬家"},
            {"婚姻", "嫁娶", "纳采", "订盟", "问名", "纳婿", "归宁", "安床", "合帐", "冠笄", "会亲友", "进人口"},
            {"祭祀", "祭祀", "祈福", "求嗣", "开光", "塑绘", "齐醮", "斋醮", "沐浴", "酬神", "造庙", "祀灶", "焚香", "谢土",
                    "出火", "雕刻", "入殓", "除服", "成服", "移柩", "破土", "安葬", "立碑", "启钻", "修坟", "开生坟", "合寿木",
                    "行丧", "普渡", "安香", "祭祀祈福"},
            {"建筑", "修造", "动土", "起基", "上梁", "竖柱", "开井", "作灶", "拆卸", "破屋", "坏垣", "补垣", "伐木做梁",
                    "开柱眼", "穿屏扇架", "盖屋合脊", "开厕", "造仓", "塞穴", "平治道涂", "造桥", "作厕", "筑堤", "开池", "伐木",
                    "开渠", "掘井", "扫舍", "放水", "造屋", "合脊", "造畜稠", "修门", "定磉", "作梁", "修饰垣墙", "架马",
                    "安门", "起基动土", "破屋坏垣", "盖屋", "造仓库", "安碓磑"},
            {"工商", "开市", "挂匾", "纳财", "求财", "开仓", "买车", "置产", "雇庸", "出货财", "安机械", "造车器", "经络",
                    "酝酿", "作染", "鼓铸", "造船", "割蜜", "栽种", "取渔", "结网", "牧养", "立券交易", "交易", "立券", "纳畜",
                    "教牛马"}};

    private Context context;

    public AlmanacDbHelper() {
        this(BaseApplication.getInstance());
    }

    public AlmanacDbHelper(Context context) {
        this.context = context;
    }

    /**
     * 打开（必要时先建立）黄历库。name 为空时用 jixiongyj.db；rawRes 为建库的 SQL 脚本。
     */
    public SQLiteDatabase openDatabase(String name, int rawRes) {
        // null or "" selects jixiongyj.db.
        String dbName = TextUtils.isEmpty(name) ? DEFAULT_DB_NAME : name;
        synchronized (AlmanacDbHelper.class) {
            File file = context.getDatabasePath(dbName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // On first run the parent of getDatabasePath may not exist, and
                // openOrCreateDatabase needs the directory.
                dir.mkdirs();
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // A complete database skips build, so the rebuild runs only when the data is missing
            // or incomplete.
            if (!isReady(db)) {
                build(db, rawRes);
            }
            return db;
        }
    }

    /** 按条件查表（条件由调用方给出）。 */
    public Cursor query(SQLiteDatabase db, String table, String[] columns, String selection) {
        // The WHERE text is used as given, with no bound arguments; grouping, having and order are
        // left unset.
        return db.query(table, columns, selection, null, null, null, null);
    }

    /** 查整张表或按条件查表。 */
    public Cursor queryTable(SQLiteDatabase db, String table, String[] columns, String selection) {
        return db.query(table, columns, selection, null, null, null, null);
    }

    private boolean isReady(SQLiteDatabase db) {
        try {
            // Requires at least 12 × 60 = 720 huanglijx rows (one per month and day pair) and
            // non-empty category and region tables. A missing table throws, which counts as not
            // ready.
            return DatabaseUtils.queryNumEntries(db, "huanglijx") >= 12 * 60
                    && DatabaseUtils.queryNumEntries(db, "huangliyj_category") > 0
                    && DatabaseUtils.queryNumEntries(db, "region_weather") > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void build(SQLiteDatabase db, int rawRes) {
        // The drops, the script and both fills share one transaction. A failure rolls everything
        // back, and the next open tries again.
        db.beginTransaction();
        try {
            // Dropping first lets the script's CREATE statements succeed even when an old or
            // partial table exists.
            db.execSQL("DROP TABLE IF EXISTS huanglijx");
            db.execSQL("DROP TABLE IF EXISTS huangliyj_category");
            db.execSQL("DROP TABLE IF EXISTS region_weather");
            for (String sql : readStatements(rawRes)) {
                db.execSQL(sql);
            }
            Set<String> items = fillHuanglijx(db);
            fillCategories(db, items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<String> readStatements(int rawRes) {
        String text;
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawRes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            text = new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            // Thrown as an unchecked exception; inside build it aborts the transaction.
            throw new IllegalStateException("读取黄历库脚本失败", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            // Only whole-line comments are removed; a "--" after code on the same line stays in
            // the text.
            if (line.trim().startsWith("--")) continue;
            sb.append(line).append('\n');
        }
        List<String> statements = new ArrayList<>();
        // Splits where ";" is followed by optional whitespace and a newline. For example, "CREATE
        // TABLE a(x);\nINSERT INTO a VALUES(1);\n" gives two statements, but a ";" followed by
        // more text on the same line does not split.
        for (String s : sb.toString().split(";\\s*\n")) {
            if (s.trim().length() > 0) statements.add(s.trim());
        }
        return statements;
    }

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

    /**
     * 农历第 yue 月的月干支：正月建寅，月干按五虎遁取甲年（正月丙寅）的。宜忌随月干支而定，
     * 库里每个农历月只存一行，故以此为准。
     */
    static String monthGanZhi(int yue) {
        // Example: yue 1 gives GAN index 2 and ZHI index 2, so 丙寅; yue 11 gives 丙子; yue 12 gives
        // GAN index 3 and ZHI index 1, so 丁丑.
        return String.valueOf(GAN.charAt((2 + yue - 1) % 10)) + ZHI.charAt((yue + 1) % 12);
    }

    /**
     * 每个农历月（1..12）× 六十日干支一行：宜、忌按该月月干支与日干支，吉神、凶煞按月份与日干支（库里的算法）。
     */
    private Set<String> fillHuanglijx(SQLiteDatabase db) {
        // 先建一个 Lunar，让库的文字资源就绪。
        Solar.fromYmd(2000, 1, 1).getLunar();
        Set<String> items = new LinkedHashSet<>();
        for (int yue = 1; yue <= 12; yue++) {
            String monthGz = monthGanZhi(yue);
            // JIA_ZI holds the 60 day pairs, giving 12 × 60 = 720 rows, which matches the isReady
            // threshold.
            for (String gz : LunarUtil.JIA_ZI) {
                // yi and ji are keyed by the month pair from monthGanZhi, while jishen and xiong
                // take the month number yue directly.
                List<String> yi = LunarUtil.getDayYi(monthGz, gz);
                List<String> ji = LunarUtil.getDayJi(monthGz, gz);
                // Collected before joining, so fillCategories sees each distinct term once, in
                // first-seen order.
                items.addAll(yi);
                items.addAll(ji);
                ContentValues values = new ContentValues();
                values.put("yue", yue);
                values.put("gz", gz);
                values.put("jishen", join(LunarUtil.getDayJiShen(yue, gz)));
                values.put("xiong", join(LunarUtil.getDayXiongSha(yue, gz)));
                values.put("yi", join(yi));
                values.put("ji", join(ji));
                db.insert("huanglijx", null, values);
            }
        }
        return items;
    }

    private void fillCategories(SQLiteDatabase db, Set<String> items) {
        Set<String> classified = new LinkedHashSet<>();
        for (String[] row : CATEGORY_ITEMS) {
            // Drops element 0, the category name itself.
            List<String> members = Arrays.asList(row).subList(1, row.length);
            for (String item : items) {
                if (members.contains(item)) {
                    insertCategory(db, row[0], item);
                    // 常用 does not count as a classification. A term listed only there, such as 出行,
                    // gets a 常用 row and also a 生活 row below.
                    if (!"常用".equals(row[0])) classified.add(item);
                }
            }
        }
        for (String item : items) {
            // These three placeholder terms never get a category row.
            if (!classified.contains(item) && !"诸事不宜".equals(item) && !"馀事勿取".equals(item) && !"无".equals(item)) {
                insertCategory(db, "生活", item);
            }
        }
    }

    private void insertCategory(SQLiteDatabase db, String type, String name) {
        ContentValues values = new ContentValues();
        values.put("category_type", type);
        values.put("category_name", name);
        db.insert("huangliyj_category", null, values);
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // Uses 、 as separator with none before the first item; an empty list gives "".
            if (sb.length() > 0) sb.append("、");
            sb.append(s);
        }
        return sb.toString();
    }
}

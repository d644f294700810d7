// Stands in for the native ASS/SSA renderer (libass): shows the plain text of the script's dialogue lines at a time stamp.
package com.cv.media.lib.ass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AssView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<long[]> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    public AssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public synchronized void setScript(byte[] script) {
        times.clear();
        lines.clear();
        for (String line : new String(script, StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.startsWith("Dialogue:")) {
                // Takes fields in the default Dialogue order (start second, end third, text last
                // with its commas kept) and ignores any Format line, which libass honours;
                // override tags are removed, not applied.
                String[] f = line.substring(9).split(",", 10);
                times.add(new long[]{time(f[1]), time(f[2])});
                lines.add(f[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n"));
            }
        }
    }

    public synchronized void render(long timeMs) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            if (timeMs >= times.get(i)[0] && timeMs < times.get(i)[1]) {
                shown.add(lines.get(i));
            }
        }
        String text = TextUtils.join("\n", shown);
        main.post(() -> setText(text));
    }

    private static long time(String hmsc) {
        String[] p = hmsc.trim().split("[:.]");
        return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000
                + Long.parseLong(p[3]) * 10;
    }
}

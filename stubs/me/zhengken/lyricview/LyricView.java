/*
 * Stand-in for LyricView (me.zhengken.lyricview), which no registry here serves: a small view that
 * reads an .lrc file of "[mm:ss.xx]text" lines and draws the lines around the one last reached,
 * that one highlighted.
 */
package me.zhengken.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricView extends View {

    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress, String content);
    }

    private static final Pattern LINE = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\](.*)");

    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLyricFile(File file) {
        times.clear();
        lines.clear();
        current = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String text;
            while ((text = reader.readLine()) != null) {
                Matcher m = LINE.matcher(text.trim());
                if (m.matches()) {
                    times.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
                    lines.add(m.group(3));
                }
            }
        } catch (IOException e) {
            Log.e("LyricView", e.getMessage(), e);
        }
        invalidate();
    }

    /**
     * Takes the line whose time was last reached; the view's content description reads it out.
     */
    public void setCurrentTimeMillis(long millis) {
        int line = -1;
        while (line + 1 < times.size() && times.get(line + 1) <= millis) {
            line++;
        }
        if (line != current) {
            current = line;
            setContentDescription(line < 0 ? null : lines.get(line));
            invalidate();
        }
    }

    /**
     * A tap reports the current line and its time.
     */
    public void setOnPlayerClickListener(final OnPlayerClickListener listener) {
        // Unlike the library, where the user drags the lyrics and taps a play button to pick a
        // line, this stub has no dragging, so a tap only reports the line already reached.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current >= 0) {
                    listener.onPlayerClicked(times.get(current), lines.get(current));
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = paint.getTextSize() * 1.6f;
        float centre = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            // Lines jump straight to their new place on each change, without the scrolling
            // animation the library shows.
            float y = centre + (i - Math.max(current, 0)) * step;
            if (y > -step && y < getHeight() + step) {
                paint.setColor(i == current ? Color.rgb(0xE6, 0x51, 0x00) : Color.DKGRAY);
                canvas.drawText(lines.get(i), getWidth() / 2f, y, paint);
            }
        }
    }
}

/*
 * Test helpers that read a screen as a user sees it. texts walks the view tree depth first, from
 * the activity's decor view or any root, and collects the trimmed, non-empty text of each
 * TextView. It skips any subtree that is not VISIBLE. scrollListsToRows moves every ListView past
 * its header views, and screenshot draws the decor view into a bitmap and writes it as a PNG.
 */
package com.zalvidor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user sees of a screen: the texts of its shown text views, and a picture of it.
 */
public final class Screens {

    private Screens() {
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    /**
     * Scrolls every list under root past its headers, as a user does to reach the list's rows.
     */
    public static void scrollListsToRows(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Selecting the position equal to the header count picks the first row; lists nested
            // inside a ListView are not visited.
            list.setSelection(list.getHeaderViewsCount());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollListsToRows(group.getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views cut off their whole subtree, so a visible child of a hidden
        // parent is left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are collected as well.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs is a no-op when the folder exists,
        // and a file of the same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}

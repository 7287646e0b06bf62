/*
 * Launches the app as the tests do, prints the version, SN and brand text, and saves a rendering
 * of the whole window as a PNG.
 */
package com.pelvaro.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: Robolectric hosts the app as Android would; prints the screen and saves it as target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppHost {

    @Test
    public void start() throws Exception {
        launchAll();
        // As StartTest shows, a pause and resume is what fills in the brand text, so it runs
        // before the read.
        screen.pause().resume();
        idle();
        System.out.println(text(R.id.tv_version) + "\n" + text(R.id.tv_sn) + "\nbrand: " + text(R.id.tv_brand));
        View view = screen.get().getWindow().getDecorView();
        // Native graphics mode makes the draw produce real pixels, and the bitmap takes the
        // laid-out window's size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}

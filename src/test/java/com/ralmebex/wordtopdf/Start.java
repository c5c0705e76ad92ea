/*
 * Renders the main screen of a started MainActivity into a PNG file and prints the file's path, so
 * the layout can be looked at without a device. Native graphics mode and the fixed 411x731 dp
 * xxhdpi configuration give the decor view real pixels and a known size.
 */
package com.ralmebex.wordtopdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and saves the main screen to
 * target/screen.png. Not part of the plain test run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start extends AppTest {

    @Test
    public void saveMainScreen() throws IOException {
        View decor = AppTest.start().getWindow().getDecorView();
        // At xxhdpi one dp is three pixels, so a 411 dp wide decor view gives a bitmap 1233 pixels
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screen = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + screen);
    }
}

/*
 * Checks how the drawer header shows the user's avatar and colours the username against it. A
 * local HTTP server serves one 8x8 red PNG for a path ending in the expected file name and returns
 * 404 for anything else. Each test stores a picture name in the session, builds MainActivity and
 * waits for the username to appear. The expected pairs are: no picture gives the default avatar
 * with reverse-coloured text; a served picture gives red with cyan text; a failed load gives the
 * default avatar with black text.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import it.dallezo.ominoesame.accountinformation.AccountInformationContract;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /** The avatars' server (avatars.example is this machine), serving one red picture. */
    private HttpServer avatars;
    private ActivityController<MainActivity> main;

    @Before
    public void serveAvatars() throws Exception {
        // TYPE_INT_RGB has no alpha, so the PNG is opaque and reads back as 0xFFFF0000, which is
        // Color.RED.
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                red.setRGB(x, y, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        // A backlog of 0 makes the server use the system's default queue length.
        avatars = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        avatars.createContext("/pictures/profiles/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/mario.png");
            // A length of -1 means no body, which is what the 404 sends; the 200 announces the
            // PNG's exact size.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found)
                    png.writeTo(body);
            }
        });
        avatars.start();
        TestSupport.logIn(1, "mario");
    }

    @After
    public void close() {
        // main is set by header(), which every test calls, so it is not null here.
        main.destroy();
        avatars.stop(0);
    }

    /** Shows the drawer's header with the given stored picture and waits for its username. */
    private TextView header(String picture) {
        // Stored before the activity is built, so the header finds the picture name when it is
        // created; null stands for no picture.
        UserSessionManager.update(AccountInformationContract.ICON_KEY, picture);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView username = (TextView) main.get().findViewById(R.id.username_TextView);
        TestSupport.waitFor(() -> "mario".contentEquals(username.getText()));
        return username;
    }

    private int shownColor() {
        ImageView avatar = (ImageView) main.get().findViewById(R.id.userAvatar_ImageView);
        // Only the top-left pixel of the shown bitmap is compared.
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void noPictureShowsDefaultAvatarWithReverseColoredUsername() {
        TextView username = header(null);
        assertEquals(0xFF336699, shownColor());
        // 0xFFCC9966 is 0xFF336699 with each colour channel inverted: 0x33 becomes 0xCC, 0x66
        // becomes 0x99 and 0x99 becomes 0x66.
        assertEquals(0xFFCC9966, username.getCurrentTextColor());

        // without a listener, as displayUserAvatar allows
        ImageView other = new ImageView(main.get());
        UserSessionManager.displayUserAvatar(other, null);
        assertEquals(0xFF336699, ((BitmapDrawable) other.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void storedPictureIsLoadedFromTheAvatarsAddress() {
        TextView username = header("mario.png");
        assertEquals(Color.RED, shownColor());
        // Cyan is red's inverse: 0xFF0000 becomes 0x00FFFF.
        assertEquals(Color.CYAN, username.getCurrentTextColor());

        UserSessionManager.update(AccountInformationContract.ICON_KEY, "mario.png");
        assertEquals(Color.RED, UserSessionManager.getUserAvatar().getBitmap().getPixel(0, 0));
    }

    @Test
    public void failedLoadShowsDefaultAvatar() {
        TextView username = header("missing.png");
        // The username can appear before the failing request ends, so the test also waits until a
        // drawable has been set.
        TestSupport.waitFor(() -> ((ImageView) main.get().findViewById(R.id.userAvatar_ImageView)).getDrawable() != null);
        assertEquals(0xFF336699, shownColor());
        // After a failure the text is black, not the default picture's inverse colour used when
        // there is no picture at all.
        assertEquals(Color.BLACK, username.getCurrentTextColor());
    }
}

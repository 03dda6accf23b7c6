/*
 * Drives the scan tab of MainActivity under Robolectric by feeding NV21 preview frames straight
 * into ZXingScannerView.onPreviewFrame, then checks the order state in the stub server's database
 * and the dialog or toast the app shows. serverCode fetches an order's QR image from the server,
 * and frame draws any square code into the middle of a white frame. camera sets the preview size
 * those frames are built for, so frame and camera must agree on SIZE. scanTab opens the tab,
 * answers the camera permission and waits for the scanner to lay out its second child.
 */
package com.dalvirex.paotuiseller;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestBase {
    /**
     * Side of the square preview in pixels, used both for the frame buffers and for the camera's
     * preview size.
     */
    private static final int SIZE = 600;

    /** Scan tab: the camera starts again when the app comes back; a delivering order's code marks it done on the server and shows its message; 确定 resumes scanning. */
    @Test
    public void scanConfirmsDelivery() throws Exception {
        MainActivity main = startMain();
        ZXingScannerView scanner = scanTab(main, true);
        View preview = scanner.getChildAt(0);
        // Coming back to MainActivity must replace the scanner's first child with a new preview,
        // which the wait below detects by identity.
        returnTo(main);
        waitUntil(() -> scanner.getChildAt(0) != preview && scanner.getChildCount() == 2);
        // Order 15 can be confirmed, so its state becomes 7 and the 提示 dialog reports it.
        scanner.onPreviewFrame(serverCode("15"), camera());
        waitUntil(() -> "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单DD202506180015已确认送达", shadowOf(dialog).getMessage());
        assertEquals("7", orderField("DD202506180015", "orderState"));

        // While the dialog is open, a frame for order 16 is ignored: after settling, its state is
        // still 6.
        scanner.onPreviewFrame(serverCode("16"), camera());
        settle();
        assertEquals("6", orderField("DD202506180016", "orderState"));
        // Pressing 确定 and idling the main looper resumes scanning before the next frame arrives.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        scanner.onPreviewFrame(serverCode("16"), camera());
        waitUntil(() -> "7".equals(orderField("DD202506180016", "orderState")));
    }

    /** A refused camera shows its toast; the server's refusal shows its reason and scanning goes on; a code that is not the order JSON changes nothing and scanning goes on. */
    @Test
    public void refusalsAndForeignCodes() throws Exception {
        scanTab(startMain(), false);
        waitForToast("您拒绝了访问相机,请到设置里面开启权限");

        ZXingScannerView scanner = scanTab(startMain(), true);
        // Order 10 is refused by the server; its state stays 4 and the next frame is still
        // handled.
        scanner.onPreviewFrame(serverCode("10"), camera());
        waitForToast("订单配送员已接单，不能确认送达");
        assertEquals("4", orderField("DD202506180010", "orderState"));
        scanner.onPreviewFrame(serverCode("15"), camera());
        waitUntil(() -> "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("7", orderField("DD202506180015", "orderState"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The database is snapshotted as a string under its lock, so any later write would make
        // the comparison fail.
        String before;
        synchronized (server.db()) {
            before = server.db().toString();
        }
        // Encodes the bare order number rather than the order JSON the server's codes hold.
        BitMatrix text = new QRCodeWriter().encode("DD202506180016", BarcodeFormat.QR_CODE, 300, 300);
        // BitMatrix.get returns true for a dark module, which is the predicate frame expects.
        scanner.onPreviewFrame(frame(300, text::get), camera());
        settle();
        synchronized (server.db()) {
            assertEquals(before, server.db().toString());
        }
        scanner.onPreviewFrame(serverCode("16"), camera());
        waitUntil(() -> "7".equals(orderField("DD202506180016", "orderState")));
    }

    private ZXingScannerView scanTab(MainActivity main, boolean allowCamera) {
        main.findViewById(R.id.radio1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment2 tab = (Fragment2) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        answerPermissions(main, allowCamera);
        ZXingScannerView scanner = (ZXingScannerView) tab.ft_frame2.getChildAt(0);
        if (allowCamera) {
            waitUntil(() -> scanner.getChildCount() == 2 && scanner.getChildAt(1).getWidth() > 0);
        }
        return scanner;
    }

    /**
     * The blue channel of each pixel decides darkness: black gives 0 and counts as dark, white
     * gives 255 and does not. The image's width is used as its side, so the image must be square
     * and no wider than SIZE.
     */
    private byte[] serverCode(String orderUid) throws Exception {
        BufferedImage image = ImageIO.read(new URL(baseUrl + "images/qrcode/" + orderUid + "/member.png"));
        return frame(image.getWidth(), (x, y) -> (image.getRGB(x, y) & 0xFF) < 128);
    }

    /** An NV21 camera frame whose Y plane holds the square code in its middle on white. */
    private static byte[] frame(int width, BiPredicate<Integer, Integer> dark) {
        // 600 × 600 luma bytes plus half as many interleaved chroma bytes gives 540000 bytes.
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, SIZE * SIZE, (byte) 255);
        // Centres the code: for width 300 the offset is 150, so the code covers columns and rows
        // 150 to 449. A width above SIZE would make the offset negative and the indices leave the
        // frame.
        int offset = (SIZE - width) / 2;
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                nv21[(y + offset) * SIZE + x + offset] = dark.test(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /**
     * onPreviewFrame reads the frame's dimensions from the camera's preview size, so that size
     * must match the buffer built by frame.
     */
    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }
}

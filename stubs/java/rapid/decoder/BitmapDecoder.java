// Stand-in for rapid.decoder's BitmapDecoder: decodes a file through Android's BitmapFactory.
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    private final String path;

    private BitmapDecoder(String path) {
        this.path = path;
    }

    public static BitmapDecoder from(String path) {
        return new BitmapDecoder(path);
    }

    public Bitmap decode() {
        return BitmapFactory.decodeFile(path);
    }
}

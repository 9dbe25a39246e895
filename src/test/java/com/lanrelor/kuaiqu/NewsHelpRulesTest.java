/*
 * Checks two feedback rules apart from any screen. The submitter sends at most three image urls
 * and fills unused slots with null. The photo grid adapter keeps its add cell last and shows no
 * more than three cells. Native graphics mode lets real PNG bitmaps be decoded, so cell pixels can
 * be compared by colour.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanrelor.kuaiqu.adapter.PhotoAdapter;
import com.lanrelor.kuaiqu.feedback.FeedbackSubmitterImpl;
import com.lanrelor.kuaiqu.model.FeedbackResultModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsHelpRulesTest {
    @Rule public Backend backend = new Backend();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Submits the urls and returns the three url fields the server stored. The callback keeps the
     * model only on code 201, so a failed submission leaves result[0] null and the wait does not
     * end.
     */
    private static String[] submitted(String... urls) throws Exception {
        FeedbackResultModel[] result = new FeedbackResultModel[1];
        new FeedbackSubmitterImpl((model, code) -> result[0] = code == 201 ? model : null)
                .submit("坏了", Arrays.asList(urls));
        Backend.waitFor(() -> result[0] != null);
        return new String[]{result[0].image_url1, result[0].image_url2, result[0].image_url3};
    }

    @Test
    public void feedbackSendsAtMostThreeImageUrls() throws Exception {
        backend.signIn("13800138000");
        // With no urls, all three slots come back null.
        assertArrayEquals(new String[3], submitted());
        assertArrayEquals(new String[]{"u1", "u2", null}, submitted("u1", "u2"));
        // With four urls, the first three fill the slots and the fourth is dropped.
        assertArrayEquals(new String[]{"u1", "u2", "u3"}, submitted("u1", "u2", "u3", "u4"));
    }

    /** The centre colour of the image the cell shows once Glide has loaded it. */
    private static int shown(PhotoAdapter adapter, int position) throws Exception {
        // A plain FrameLayout serves as the parent, and view type 0 is used for every cell.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        ImageView image = holder.itemView.findViewById(R.id.photo);
        // Glide loads asynchronously; the cell holds the decoded bitmap only once a
        // GlideBitmapDrawable is set.
        Backend.waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel, for a 20×20 bitmap the one at (10, 10), tells the red photo from the
        // grey add icon.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void photoGridEndsWithTheAddCellAndShowsAtMostThree() throws Exception {
        // A 20×20 PNG filled with red serves as the photo.
        File photo = tmp.newFile("red.png");
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoAdapter adapter = new PhotoAdapter(RuntimeEnvironment.getApplication());
        // setPhotos keeps this same list, so later inserts into photos change getItemCount without
        // calling setPhotos again.
        List<String> photos = new ArrayList<>(Arrays.asList(""));
        adapter.setPhotos(photos);
        assertEquals(1, adapter.getItemCount());
        int plus = Color.rgb(0xb3, 0xb3, 0xb3); // the centre of bt_add_pic
        assertEquals(plus, shown(adapter, 0));
        // New photos go in at index 0, which keeps the add cell at the end.
        photos.add(0, photo.getPath());
        assertEquals(2, adapter.getItemCount());
        assertEquals(Color.RED, shown(adapter, 0));
        assertEquals(plus, shown(adapter, 1));
        photos.add(0, photo.getPath());
        photos.add(0, photo.getPath());
        // Three photos plus the add cell would make four cells, but the count stays at 3.
        assertEquals(3, adapter.getItemCount());
        // Position 2 shows a photo rather than the add icon, so at three photos the add cell is
        // dropped.
        assertEquals(Color.RED, shown(adapter, 2));
    }
}

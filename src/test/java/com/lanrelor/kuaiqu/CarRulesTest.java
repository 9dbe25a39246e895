/*
 * Robolectric tests of the car-brand path: the repository loads brands from the Backend rule's
 * server and hands them to a callback, the adapter maps an index letter to a row position, and the
 * province keyboard dialog builds a plate prefix from two taps. The tests share only the Backend
 * rule, and the keyboard test presses keys by label through CarJobsTest.tap.
 */
package com.lanrelor.kuaiqu;

import static com.lanrelor.kuaiqu.CarJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.TextView;

import com.lanrelor.kuaiqu.adapter.CarBrandAdapter;
import com.lanrelor.kuaiqu.callback.car.CarListCallback;
import com.lanrelor.kuaiqu.callback.car.CarListRepository;
import com.lanrelor.kuaiqu.model.CarModel;
import com.lanrelor.kuaiqu.model.ICarListBrandModel;
import com.lanrelor.kuaiqu.view.ProvinceKeyboardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CarRulesTest {
    /**
     * Serves the brand list that loadBrands fetches.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void brandGroupsAreFlattenedWithTheLetterOnlyOnEachGroupsFirstBrand() throws Exception {
        List<ICarListBrandModel> rows = new ArrayList<>();
        new CarListRepository(new CarListCallback() {
            @Override
            public void onBrandsLoaded(List<ICarListBrandModel> brands, int code) {
                rows.addAll(brands);
            }

            @Override
            public void onModelsLoaded(List<CarModel> carModels, String brand, int code) {
            }
        }).loadBrands();
        // The callback may arrive after loadBrands returns, so the test polls until rows has been
        // filled.
        Backend.waitFor(() -> !rows.isEmpty());
        List<String> shown = new ArrayList<>();
        for (ICarListBrandModel row : rows) shown.add(row.word + " " + row.brand + " " + row.id);
        // Only the first brand of each letter group carries the letter and the rest have a null
        // word. For example 宝马 opens B, and 奔驰 and 比亚迪 follow with null, while ids keep the
        // server's order 1 to 9.
        assertEquals(Arrays.asList("A 奥迪 1", "B 宝马 2", "null 奔驰 3", "null 比亚迪 4", "D 大众 5",
                "F 丰田 6", "null 福特 7", "J 吉利 8", "T 特斯拉 9"), shown);
        // Only the end of the icon path is checked.
        assertTrue(rows.get(1).icon.endsWith("/images/brand-2.png"));
    }

    @Test
    public void aLetterGivesTheFirstRowOfItsGroup() {
        List<ICarListBrandModel> rows = new ArrayList<>();
        // Null and empty words show that rows without a letter are skipped, and the repeated D
        // shows that the first match wins, giving 4 and not 5.
        for (String word : new String[]{"A", null, "B", "", "D", "D"}) {
            ICarListBrandModel row = new ICarListBrandModel();
            row.word = word;
            rows.add(row);
        }
        CarBrandAdapter adapter = new CarBrandAdapter(RuntimeEnvironment.getApplication());
        adapter.setModels(rows);
        assertEquals(0, adapter.getPositionForLetter('A'));
        assertEquals(2, adapter.getPositionForLetter('B'));
        assertEquals(4, adapter.getPositionForLetter('D'));
        assertEquals(-1, adapter.getPositionForLetter('C'));
        // The lookup is case-sensitive: 'b' finds nothing although 'B' sits at 2, and a letter
        // with no group gives -1.
        assertEquals(-1, adapter.getPositionForLetter('b'));
    }

    @Test
    public void theProvinceKeyboardTakesAProvinceThenALetterAndDeleteGoesBack() {
        ProvinceKeyboardDialog picker =
                new ProvinceKeyboardDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> values = new ArrayList<>();
        picker.setSelectionListener(values::add);
        picker.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // First stage: tapping any key makes its label the whole value and the text. Delete then
        // returns to this stage, so every key is tried from the same start, and the keyboard view
        // is looked up again after each tap.
        for (Keyboard.Key key : keyboard(dialog).getKeyboard().getKeys()) {
            tap(keyboard(dialog), key.label.toString());
            assertEquals(key.label, values.get(values.size() - 1));
            assertEquals(key.label, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
            dialog.findViewById(R.id.delete).performClick();
        }
        // After 京 the second keyboard shows. Each of its keys completes the two-character value
        // and closes the dialog, so the loop reopens the dialog and taps 京 again before the next
        // key.
        tap(keyboard(dialog), "京");
        for (Keyboard.Key key : keyboard(dialog).getKeyboard().getKeys()) {
            tap(keyboard(dialog), key.label.toString());
            assertEquals("京" + key.label, values.get(values.size() - 1));
            assertFalse(dialog.isShowing());
            picker.showDialog();
            tap(keyboard(dialog), "京");
        }
    }

    private static KeyboardView keyboard(Dialog dialog) {
        return dialog.findViewById(R.id.keyboard_view);
    }
}

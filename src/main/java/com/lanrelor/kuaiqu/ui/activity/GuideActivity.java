/*
 * Shows a full-screen, three-page introduction in a ViewPager. The third page has a start button
 * that stores "true" under "guide" in PrefsCache, opens LoginActivity and finishes this screen.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.PrefsCache;

public class GuideActivity extends AppCompatActivity {
    private ViewPager viewPager;

    private void initViewPager(){
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuideAdapter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        initViewPager();
    }

    /**
     * Inflates each page when the pager asks for it and removes it from the container when the
     * pager destroys it. The inflated view itself is the key object.
     */
    private class GuideAdapter extends PagerAdapter {
        private Activity activity;

        public GuideAdapter(Activity activity){
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Only positions 0 to 2 are valid, because getCount returns 3.
            switch (position){
                case 0:
                    view = LayoutInflater.from(activity).inflate(R.layout.guide_item01, null);
                    break;
                case 1:
                    view = LayoutInflater.from(activity).inflate(R.layout.guide_item02,null);
                    break;
                case 2:
                    view = LayoutInflater.from(activity).inflate(R.layout.guide_item03,null);
                    // Only the last page wires a button, so leaving the guide requires reaching
                    // page three.
                    TextView startButton = view.findViewById(R.id.sup);
                    startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is written before navigating, so it is already stored when
                            // LoginActivity starts.
                            PrefsCache.putString("guide","true");
                            Intent intent = new Intent(activity,LoginActivity.class);
                            startActivity(intent);
                            activity.finish();
                        }
                    });
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as the key.
            return view==object;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}

/*
 * Supplies the pages of a ViewPager, one per ScreenStyle constant in declaration order, each page
 * being that style's layout inflated into the pager and titled by its string resource. While a
 * page is created, its buttons are wired: every page opens the call setup bottom sheet, the caller
 * screen activity and the host activity's time dialog. The page at position 1 also gets ringtone,
 * audio recording and history buttons. The inflated layout itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.SyraNex.FakeCalls.FakeCalls.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.models.ScreenStyle;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_AudioRecordingsActivity;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_HoistoryActivity;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_callerScrreemns;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_firstActivtyMain;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSetupSheet;

public class MainPagerAdapter extends PagerAdapter {

    private Context context;
    int initialPage = 1;

    /**
     * The context must be an AppCompatActivity, and a syranex_firstActivtyMain for the time and
     * ringtone buttons, because the click handlers cast it.
     */
    public MainPagerAdapter(Context context) {
        this.context = context;
    }

    public void showBottomSheet() {
        FragmentActivity fragmentActivity = (AppCompatActivity) context;
        CallSetupSheet sheet = CallSetupSheet.newInstance();
        // The tag names the sheet in the fragment manager, and each click shows a newly created
        // instance.
        sheet.show(fragmentActivity.getSupportFragmentManager(), "syranex_BottomSheetMain");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Adding or removing ScreenStyle constants changes the page count and which layout sits at
        // position 1.
        return ScreenStyle.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position ranges from 0 to getCount minus 1, so it indexes a valid constant.
        ScreenStyle screen = ScreenStyle.values()[position];
        return context.getString(screen.getId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScreenStyle screen = ScreenStyle.values()[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the view is only created here; it is added to the container
        // explicitly below.
        ViewGroup layout = (ViewGroup) inflater.inflate(screen.getLayoutId(), container, false);
        if (container!=null){
            // An exception while wiring, such as a page layout lacking one of these ids, is
            // printed and leaves the remaining buttons of that page without listeners; the page is
            // still returned.
            try {
                container.addView(layout);
                // The buttons are looked up in the new page, so every page gets its own listeners.
                layout.findViewById(R.id.callerInfo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBottomSheet();
                    }
                });

                layout.findViewById(R.id.callerScreen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context,syranex_callerScrreemns.class));
                    }
                });
                layout.findViewById(R.id.setTime).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((syranex_firstActivtyMain)context).showTimeDialog();
                    }
                });

                // Only the second page gets these three buttons' listeners; other pages never look
                // them up.
                if (position==1){

                    layout.findViewById(R.id.ringtone).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((syranex_firstActivtyMain)context).showRingtoneDialog();
                        }
                    });

                    layout.findViewById(R.id.audio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, syranex_AudioRecordingsActivity.class));
                        }
                    });
                    layout.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, syranex_HoistoryActivity.class));
                        }
                    });



                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.d("apsoado", "instantiateItem: "+layout.getFocusedChild());


        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    }

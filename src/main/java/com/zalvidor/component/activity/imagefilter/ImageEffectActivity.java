/*
 * Shows the picture named by the launching intent's data in a GPU image view and builds a
 * scrolling row of text items, one per filter command, under it. The item at position i carries i
 * as its tag, so a tap selects that item and runs the command at the same index of mCommands,
 * which filters the shared view. The confirm action renders the filtered picture on a background
 * task, writes it beside the source and returns it to the caller. The GPU view's resume and pause
 * follow the activity's own.
 */
package com.zalvidor.component.activity.imagefilter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.activity.imagefilter.command.GPUImageFilterCommand;
import com.zalvidor.component.activity.imagefilter.command.insta.*;
import com.zalvidor.component.activity.imagefilter.command.legacy.*;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shows the picture of the intent's data under the chosen filter; "confirm" saves the filtered
 * picture next to the original and returns its file URI as the result's data.
 */
public class ImageEffectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item id of the confirm action, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_CONFIRM = Menu.FIRST;

    private GPUImageView mGPUImageView;
    private LinearLayout mFilterList;
    private List<GPUImageFilterCommand> mCommands;
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
        setContentView(R.layout.activity_image_effect);
        // save() later reads this URI's path to place the output file beside the source.
        mImageUri = getIntent().getData();
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        mGPUImageView.setImage(mImageUri);

        mFilterList = (LinearLayout) findViewById(R.id.filter_list);
        mCommands = makeCommands(mGPUImageView);
        // Converts 12 dp to pixels; at density 2.0 the items get 24 px of padding on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCommands.size(); i++) {
            TextView item = new TextView(this);
            item.setText(mCommands.get(i).getTitle());
            item.setTextColor(getResources().getColorStateList(R.color.image_effect_item_text));
            item.setPadding(padding, 0, padding, 0);
            item.setGravity(android.view.Gravity.CENTER);
            // The tag is the item's index into mCommands, so the order in makeCommands sets both
            // the order of the titles and which command a tap runs.
            item.setTag(i);
            item.setOnClickListener(this);
            mFilterList.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The list is never empty, so child 0, the first command, is always there to be marked
        // selected at start.
        mFilterList.getChildAt(0).setSelected(true);
    }

    /**
     * Every command gets the same view, and each execute() filters that view; list positions must
     * stay in step with the item tags set in onCreate.
     */
    private static List<GPUImageFilterCommand> makeCommands(GPUImageView v) {
        return Arrays.<GPUImageFilterCommand>asList(
                new DefaultFilterCommand(v),
                new IFAmaroFilterCMD(v),
                new IFEarlybirdFilterCMD(v),
                new IFLordkelvinFilterCMD(v),
                new IFNashvilleFilterCMD(v),
                new IFRiseFilterCMD(v),
                new IFToasterFilterCMD(v),
                new IFWaldenFilterCMD(v),
                new BoxBlurFilterCommand(v),
                new BrightnessFilterCommand(v),
                new BulgeDistortionFilterCommand(v),
                new CGAColorspaceFilterCommand(v),
                new ColorBalanceFilterCommand(v),
                new ContrastFilterCommand(v),
                new CrosshatchFilterCommand(v),
                new DilationFilterCommand(v),
                new EmbossFilterCommand(v),
                new ExposureFilterCommand(v),
                new FalseColorFilterCommand(v),
                new GammaFilterCommand(v),
                new GaussianBlurFilterCommand(v),
                new GlassSphereFilterCommand(v),
                new GrayscaleFilterCommand(v),
                new HazeFilterCommand(v),
                new HighlightShadowFilterCommand(v),
                new HueFilterCommand(v),
                new InvertFilterCommand(v),
                new KuwaharaFilterCommand(v),
                new LaplacianFilterCommand(v),
                new LevelsFilterCommand(v),
                new LookupFilterCommand(v),
                new MonochromeFilterCommand(v),
                new NonMaximumSuppressionFilterCommand(v),
                new OpacityFilterCommand(v),
                new PixelationFilterCommand(v),
                new PosterizeFilterCommand(v),
                new RGBDilationFilterCommand(v),
                new RGBFilterCommand(v),
                new SaturationFilterCommand(v),
                new SepiaFilterCommand(v),
                new SharpenFilterCommand(v),
                new SketchFilterCommand(v),
                new SmoothToonFilterCommand(v),
                new SphereRefractionFilterCommand(v),
                new SwirlFilterCommand(v),
                new ToneCurveFilterCommand(v),
                new ToonFilterCommand(v),
                new WeakPixelInclusionFilterCommand(v),
                new WhiteBalanceFilterCommand(v));
    }

    @Override
    public void onClick(View view) {
        // The click goes to the tracing agent before it is handled.
        NBSEventTrace.onClickEvent(view);
        // Only the tapped item stays selected; all the others are cleared, so exactly one item is
        // highlighted.
        for (int i = 0; i < mFilterList.getChildCount(); i++) {
            mFilterList.getChildAt(i).setSelected(mFilterList.getChildAt(i) == view);
        }
        // Unboxes the tag set in onCreate to get the index of the command to run.
        mCommands.get((Integer) view.getTag()).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.confirm)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true once the confirm action is handled; other items, such as the home-as-up
        // action, go to the superclass.
        if (item.getItemId() == MENU_CONFIRM) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // The progress shown here is dismissed in onPostExecute on success and on failure alike.
        showProgress(null, getString(R.string.waiting));
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    // For a source at /sdcard/DCIM/a.jpg, the output file is
                    // /sdcard/DCIM/FX_a.jpg.
                    File source = new File(mImageUri.getPath());
                    File dest = new File(source.getParentFile(), "FX_" + source.getName());
                    // capture() renders on the GL thread and waits for it, so it runs here.
                    return ImageUtils.saveTo(mGPUImageView.capture(), dest);
                } catch (Exception e) {
                    // Any failure while capturing or writing becomes a null result, which
                    // onPostExecute reports with a toast.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                dismissProgress();
                // On failure the activity shows a toast and stays open, so the user can try again.
                if (file == null) {
                    showToast(R.string.image_effect_failed);
                    return;
                }
                Intent data = new Intent();
                // The caller gets the saved copy as a file URI with RESULT_OK, and the activity
                // closes.
                data.setData(Uri.fromFile(file));
                setResult(RESULT_OK, data);
                finish();
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL view resumes after the activity does and pauses before it, in onPause below, so
        // the two lifecycles stay paired.
        mGPUImageView.onResume();
    }

    @Override
    protected void onPause() {
        mGPUImageView.onPause();
        super.onPause();
    }
}

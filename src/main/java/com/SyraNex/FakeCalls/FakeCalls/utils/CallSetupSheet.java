/*
 * Shows a bottom sheet where the user sets the fake caller's name, number and picture, prefilled
 * from CallSettings when the view is built. A picture, a character or a phone contact is chosen by
 * starting another activity for a result, and onActivityResult tells these apart by request code
 * 0, 442 or 1123. A picked picture is saved at once, but name and number are saved only from the
 * save button. An interstitial ad starts loading in onCreate. On save, if the ad has loaded, it is
 * shown after a one-second delay, and name and number are stored when it is dismissed or fails to
 * show. If no ad has loaded, they are stored immediately. In every case the sheet then closes
 * itself.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_ActivityCharacters;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Objects;

public class CallSetupSheet extends BottomSheetDialogFragment {


    /**
     * Progress layout that stays visible during the one-second wait before the ad is shown.
     */
    LinearLayout adProgress;
    /**
     * Null while loading, after a failed load and once the ad has been shown; the save handler
     * branches on this.
     */
    private InterstitialAd interstitialAd;
    /**
     * Starts from the stored ad-characters count and rises with each character tap. When an ad is
     * dismissed, it is set to 0 in memory only.
     */
    int characterIndex = 0;

    CallSettings settings;
    /**
     * Placeholders; both are overwritten from the text fields at the start of every save tap,
     * before they are used.
     */
    String selectedName = "Girlfriend";
    String selectedNumber = "10029-9928-38384";
    CircularImageView avatar;
    private EditText nameInput, numberInput;


    /**
     * The load is asynchronous, so the field changes only inside the callback and keeps its
     * earlier value until the load finishes.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(getActivity(), getResources().getString(R.string.interstitialAd), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                interstitialAd = loadedAd;

                Log.i("syranex_BottomSheetMain", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("syranex_BottomSheetMain", loadAdError.getMessage());
                // With the field cleared, a save tap skips the ad and stores the caller details at
                // once.
                interstitialAd = null;
            }
        });
    }

    public static CallSetupSheet newInstance() {
        return new CallSetupSheet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request codes: 0 is the gallery picker, 442 is the character screen and 1123 is the
        // contact picker, matching the startActivityForResult calls below.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    // The picked image is loaded into the avatar and its URI string is stored
                    // right away, without waiting for the save button.
                    Glide.with(getActivity()).load(uri).into(this.avatar);


                    if (uri != null) {
                        settings.setCallerImage(uri.toString());
                    }
                }
                break;
            case 442:
                // The character screen returns "name" and "img" extras. The name and a fixed
                // number fill the fields, and the image URL becomes the stored caller image.
                if (resultCode == Activity.RESULT_OK) {
                    String characterName = data.getStringExtra("name");
                    String url = data.getStringExtra("img");
                    nameInput.setText(characterName);
                    numberInput.setText("912 55244 1674");
                    Glide.with(getActivity()).load(url).into(avatar);
                    settings.setCallerImage(url);
                }
                break;

            case 1123:
                if (resultCode == Activity.RESULT_OK) {
                    // Takes the first row of the picked phone entry and copies its number and
                    // display name into the fields, which are saved only on save. Any exception
                    // from the query or the cursor is printed, and the fields keep their old text.
                    try {
                        Uri contactData = data.getData();
                        Cursor cursor = getActivity().getContentResolver().query(contactData, null, null,
                                null, null);
                        cursor.moveToFirst();
                        int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                        String number = cursor.getString(numberColumn);
                        String name = cursor.getString(nameColumn);
                        cursor.close();
                        nameInput.setText(name);
                        numberInput.setText(number);
                        Log.d("syranex_BottomSheetMain", "onActivityResult:        " + number + "            " + name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app's dialog style before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        // Must be created here because onCreateView reads the stored name, number and image from
        // it.
        settings = new CallSettings(getActivity());
        characterIndex = settings.getAdCharacters();

        // Starting the load now gives the ad time to be ready by the time save is tapped.
        loadInterstitialAd();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet's frame exists only once the dialog is shown, so the behavior is fetched in
        // the show listener. Forcing STATE_EXPANDED opens the sheet at full height instead of a
        // partial peek.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(false);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_main, container, false);
        // A transparent root lets the dialog style's background show through.
        view.setBackgroundColor(getResources().getColor(R.color.transparent));

        view.findViewById(R.id.fab_circular_card).requestFocus();
        adProgress = view.findViewById(R.id.llshowAdsProgress);
        avatar = view.findViewById(R.id.fab_circular_card);
        nameInput = view.findViewById(R.id.edit_enter_name);

        numberInput = view.findViewById(R.id.edit_number);

        // On first use these show the CallSettings defaults, such as the name "Dad".
        nameInput.setText(settings.getCallerName());
        numberInput.setText(settings.getCallerNumber());
        Glide.with(getActivity()).load(settings.getCallerImage()).into(this.avatar);

        this.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent image = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back to onActivityResult as request code 0.
                startActivityForResult(image, 0);
            }
        });

        view.findViewById(R.id.save_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedName = nameInput.getText().toString();
                selectedNumber = numberInput.getText().toString();
                // Checks run in order, so an empty name is flagged first and the number is checked
                // only once a name is present.
                if (selectedName.isEmpty()) {
                    nameInput.setError("Please enter a name");
                } else if (selectedNumber.isEmpty()) {
                    numberInput.setError("Please enter a number");
                } else {
                    if (interstitialAd != null) {

                        adProgress.setVisibility(View.VISIBLE);


                        // The delayed show runs on the click thread's looper, which is the main
                        // thread. The progress layout covers the one-second gap.
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A second tap within the second finds the ad already shown and
                                // cleared.
                                if (interstitialAd != null) {
                                    interstitialAd.show(Objects.requireNonNull(getActivity()));
                                }
                                // Hidden whether or not the ad was shown.
                                adProgress.setVisibility(View.GONE);
                            }
                        }, 1000);


                        // The callback is attached immediately, before the delayed show, so it is
                        // in place when the ad appears or fails.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                characterIndex = 0;
                                loadInterstitialAd();
                                settings.setCallerName(selectedName);
                                settings.setCallerNumber(selectedNumber);

                                dismiss();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // A failed show still saves the details and closes the sheet, so
                                // the user is never stuck on the sheet.
                                settings.setCallerName(selectedName);
                                settings.setCallerNumber(selectedNumber);

                                dismiss();


                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    } else {
                        // No ad available: save and close at once.
                        settings.setCallerName(selectedName);
                        settings.setCallerNumber(selectedNumber);
                        dismiss();
                    }
                }
            }
        });


        view.findViewById(R.id.character_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is incremented, stored, then read back into the field before the
                // character screen opens with request code 442.
                characterIndex = (characterIndex + 1);
                settings.setAdCharacters(characterIndex);
                characterIndex = settings.getAdCharacters();
                Log.d("asdad22d2", "onClick:             " + characterIndex);
                Intent intentCharacter = new Intent(getActivity(), syranex_ActivityCharacters.class);
                startActivityForResult(intentCharacter, 442);
            }
        });

        view.findViewById(R.id.contact_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the phone data URI returns a phone row, which is where the NUMBER
                // and DISPLAY_NAME columns read under code 1123 come from.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 1123);


            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}

/*
 * Collects a new member's avatar, first and last name, company, position, email and tags in a
 * wizard step, then uploads the avatar and submits the profile. The avatar comes from the
 * CropImage chooser, then CropActivity, with a read-storage permission request between them when
 * needed; tags come from TagsActivity; both results return through onActivityResult. Text watchers
 * and activity results re-run isFillFields, but the completeness check that matters happens in
 * onClick, before an image upload whose response paths feed ContactService.editProfile. Selected
 * tags and the avatar file path are saved to the bundle and restored in onCreateView before init
 * builds the views.
 */
package md.sg.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import md.sg.android.R;
import md.sg.android.activity.CropActivity;
import md.sg.android.activity.TagsActivity;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Tag;
import md.sg.android.service.ContactService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportErrorHelper;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class EnterUserDataFragment extends WzFragment implements View.OnClickListener {
    /**
     * Set only by setAvatar once a non-null path has been decoded, and never reset here, so
     * isFillFields keeps counting the avatar after the first one.
     */
    private boolean isSetAvatar = false;

    private LinearLayout containerAvatar;
    private ImageView imageAvatar;

    private LinearLayout mainContainer;

    private LinearLayout containerNext;
    private TextView textViewNext;

    private RelativeLayout containerTags;
    private TextView textViewTags;

    private EditText firstNameEditText;
    private EditText lastNameEditText;

    private EditText companyEditText;

    private EditText positionEditText;

    private EditText emailEditText;

    /**
     * Starts empty and is replaced, not edited, by the TagsActivity result or the restored bundle;
     * it is saved and passed on as an ArrayList.
     */
    private List<Tag> selectedTagsList = new ArrayList<Tag>();

    /**
     * True only when an avatar has been set and AndroidUtil.isFillAllTextViews accepts
     * mainContainer; unlike isProfileComplete, it does not check the email format or the tags
     * label itself.
     */
    private boolean isFillFields() {
        boolean isFillAll = AndroidUtil.isFillAllTextViews(mainContainer);
        return (isSetAvatar && isFillAll);
    }

    /**
     * Routes taps on the avatar, tags and Next containers to onClick and attaches per-field
     * listeners; it must run after init has looked up every view these listeners touch.
     */
    private void initLogic() {
        containerAvatar.setOnClickListener(this);
        containerTags.setOnClickListener(this);
        containerNext.setOnClickListener(this);

        // When the email field gains focus, the wizard scrolls to its bottom.
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if(isFocused){
                    getWzManager().scrollToBottom();
                }
            }
        });

        // Each field's watcher re-runs isFillFields after every edit and passes the result to
        // setContainerNextEnabled.
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        });

        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // On focus loss the name is trimmed and its first letter upper-cased, so "  anna "
                // becomes "Anna"; other letters stay as typed. The setText call fires this field's
                // watcher again.
                if (isFocus == false) {
                    String firstName = StringUtils.capitalize(firstNameEditText.getText().toString().trim());
                    firstNameEditText.setText(firstName);
                }
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        });

        // Same trim-and-capitalize on focus loss as the first name.
        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus == false) {
                    String lastName = StringUtils.capitalize(lastNameEditText.getText().toString().trim());
                    lastNameEditText.setText(lastName);
                }
            }
        });

        companyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        });

        positionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        });
    }

    /**
     * Looks up every view, sets upper-cased hints from string resources, shows the current tags
     * and the send-data label, then wires the listeners; initLogic runs last because its listeners
     * use these fields.
     */
    private void init(View view) {
        mainContainer = (LinearLayout)view.findViewById(R.id.mainContainer);

        containerAvatar = (LinearLayout)view.findViewById(R.id.containerAvatar);
        imageAvatar = (ImageView)view.findViewById(R.id.imageAvatar);

        firstNameEditText = (EditText)view.findViewById(R.id.firstNameEditText);
        firstNameEditText.setHint(getString(R.string.firstname).toUpperCase());

        lastNameEditText = (EditText)view.findViewById(R.id.lastNameEditText);
        lastNameEditText.setHint(getString(R.string.secondname).toUpperCase());

        companyEditText = (EditText)view.findViewById(R.id.companyEditText);
        companyEditText.setHint(getString(R.string.company).toUpperCase());

        positionEditText = (EditText)view.findViewById(R.id.positionEditText);
        positionEditText.setHint(getString(R.string.position).toUpperCase());

        emailEditText = (EditText)view.findViewById(R.id.emailEditText);
        emailEditText.setHint(getString(R.string.email_uppercase).toUpperCase());

        containerTags = (RelativeLayout)view.findViewById(R.id.containerTags);
        textViewTags = (TextView)view.findViewById(R.id.textViewTags);
        textViewTags.setHint(getString(R.string.tags_uppercase).toUpperCase());
        // Shows the tags restored in onCreateView, or an empty label on a fresh screen.
        setTags(selectedTagsList);

        containerNext = (LinearLayout)view.findViewById(R.id.containerNext);
        textViewNext = (TextView)view.findViewById(R.id.textViewNext);
        textViewNext.setText(getString(R.string.send_data));
        setContainerNextEnabled(false);

        initLogic();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.enter_user_data_fragment, container, false);
        // On recreation the saved tags and avatar path are restored before init, so init's setTags
        // shows the restored list.
        if (savedInstanceState != null) {
            selectedTagsList = (List<Tag>) savedInstanceState.get(TagsActivity.SELECTED_TAGS);

            // imageAvatar is looked up early because setAvatar draws into it before init has run.
            imageAvatar = (ImageView)rootView.findViewById(R.id.imageAvatar);

            // A missing path makes setAvatar do nothing, which leaves isSetAvatar false.
            String imgPath = savedInstanceState.getString(IMG_PATH);
            setAvatar(imgPath);
        }

        init(rootView);
        return rootView;
    }

    /**
     * Joins tag names with bare commas and no spaces. For names A, B, C the loop appends "A,",
     * then "B,", then "C" with an empty separator, giving "A,B,C". An empty list gives an empty
     * label, which isProfileComplete treats as no tags.
     */
    private void setTags(List<Tag> tagList) {
        String result = "";
        for (int i = 0; i < tagList.size(); i++) {
            String separator = ",";
            if (i == tagList.size() - 1) {
                separator = "";
            }
            result += tagList.get(i).getName() + separator;
        }
        textViewTags.setText(result);
    }

    /**
     * Request codes for the activities this fragment starts itself; TAKE_PHOTO carries the
     * CropActivity result, not a camera capture.
     */
    private static final int GET_TAGS = 1;
    private static final int TAKE_PHOTO = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three results arrive here: the chosen tags, the image picked in the CropImage chooser,
        // and the cropped image from CropActivity.
        if (requestCode == EnterUserDataFragment.GET_TAGS) {

            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // Without extras the previous selection is kept and shown again.
                if (extras != null) {
                    selectedTagsList = (List<Tag>) extras.getSerializable(TagsActivity.SELECTED_TAGS);
                }
                setTags(selectedTagsList);
                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);

                // If reading the picked URI needs storage permission, the URI is parked in
                // pickedImageUri and cropping resumes in onRequestPermissionsResult.
                if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {
                    pickedImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                } else {
                    startCrop(imageUri);
                }
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // CropActivity exposes the cropped file through its static croppedBitmapUri. Its
                // encoded path is then used as a file path for decoding, for the upload and for
                // saved state.
                String imgPath = CropActivity.croppedBitmapUri.getEncodedPath();
                setAvatar(imgPath);

                boolean isEnable = isFillFields();
                setContainerNextEnabled(isEnable);
            }
        }
    }

    /**
     * Holds the picked image only while the storage permission request is pending.
     */
    private Uri pickedImageUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cropping starts only if the first requested permission was granted. A denial, or an
        // empty result such as an interrupted request, leaves the picked image unused.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCrop(pickedImageUri);
        }
    }

    /**
     * Passes the source URI under "IMAGE_URI"; the crop result comes back to onActivityResult as
     * TAKE_PHOTO.
     */
    private void startCrop(Uri imageUri) {
        Intent cropIntent = new Intent(getActivity().getApplicationContext(), CropActivity.class);
        cropIntent.putExtra("IMAGE_URI", imageUri);
        startActivityForResult(cropIntent, TAKE_PHOTO);
    }

    // Always enabled; completeness is checked when the button is clicked
    private void setContainerNextEnabled(boolean isEnable) {
        containerNext.setEnabled(true);
        textViewNext.setBackgroundResource(R.drawable.bg_next_enable);
        textViewNext.setTextColor(getResources().getColor(R.color.text_color_next_enable));
    }

    /**
     * Bundle key for imgPath, read back in onCreateView.
     */
    private static final String IMG_PATH = "IMG_PATH";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The cast relies on selectedTagsList being an ArrayList, which is the type it is created
        // with here.
        savedInstanceState.putSerializable(TagsActivity.SELECTED_TAGS, (ArrayList<Tag>) selectedTagsList);
        savedInstanceState.putString(IMG_PATH, imgPath);

        super.onSaveInstanceState(savedInstanceState);
    }

    private static final String TAG = EnterUserDataFragment.class.getName();

    /**
     * Local path of the cropped avatar. It is package-private and set only by setAvatar, and it is
     * the file that onClick uploads.
     */
    String imgPath;

    /**
     * Decodes the file at path, cuts it to a circle for display and records the path. A null path
     * leaves all avatar state untouched.
     */
    private void setAvatar(String path) {
        if (path != null) {
            imgPath = path;
            Bitmap cropedBitmap = BitmapFactory.decodeFile(path);
            Bitmap cicleBitmap = AndroidUtil.getCircleBitmap(cropedBitmap);

            imageAvatar.setImageBitmap(cicleBitmap);

            isSetAvatar = true;
        }
    }

    /**
     * True when the field's text is not blank after trimming; spaces alone count as empty.
     */
    private boolean isInputComplete(EditText et) {
        return (et.getText() != null) && (et.getText().toString() != null) && !(et.getText().toString().trim().equals(""));
    }

    /**
     * Gate for submission. It needs an avatar path, all five text fields non-blank, an email
     * accepted by StringUtil.isCorrectEmail, and a non-empty tags label built by setTags.
     */
    private boolean isProfileComplete() {
        return imgPath != null &&
                isInputComplete(companyEditText) && isInputComplete(emailEditText) && StringUtil.isCorrectEmail(emailEditText.getText().toString()) &&
                isInputComplete(firstNameEditText) && isInputComplete(lastNameEditText) && isInputComplete(positionEditText) && !TextUtils.isEmpty(textViewTags.getText());
    }

    @Override
    public void onClick(View view) {
        // On an avatar tap, if the camera permission must be requested explicitly, this tap only
        // asks for it and the chooser opens on a later tap; otherwise the CropImage chooser
        // starts.
        if (view.getId() == R.id.containerAvatar) {
            if (CropImage.isExplicitCameraPermissionRequired(getWzManager().getContext())) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
            } else {
                Intent intent = CropImage.getPickImageChooserIntent(getActivity());
                startActivityForResult(intent, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
            }

        } else if (view.getId() == R.id.containerNext) {

            // On a Next tap with incomplete data, an error is shown and the wizard stays on this
            // step.
            if (!isProfileComplete()) {
                getWzManager().showError(getActivity().getString(R.string.err_profile_data_incomplete));
            } else {
                // Names are normalized again because the focus-loss capitalizing may not have run
                // for the field still being edited.
                String firstName = StringUtils.capitalize(firstNameEditText.getText().toString().trim());
                String lastName = StringUtils.capitalize(lastNameEditText.getText().toString().trim());

                firstNameEditText.setText(firstName);
                lastNameEditText.setText(lastName);

                AndroidUtil.hideKeyboard(getActivity());

                getWzManager().showProgress();
                // Two chained requests: the avatar file is uploaded first, and only that upload's
                // success response supplies the image and avatar paths for editProfile.
                RestClientImpl.imageUpload(new File(imgPath), new RestClientCallback(getWzManager()) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        JsonObject jsonObject = transportResponse.getMessageAsJson().getAsJsonObject();

                        // toString on a JSON string element keeps its quotes, so a value shown as
                        // "img/1.jpg" in quotes is stripped to img/1.jpg. This local imgPath
                        // shadows the field, which still holds the local file path.
                        String imgPath = jsonObject.get("Image").toString().replace("\"", "").trim();
                        String avatarPath = jsonObject.get("Avatar").toString().replace("\"", "").trim();

                        // Sends the text as currently shown, the selected tags and the fixed
                        // gender value "male".
                        ContactService.editProfile(imgPath, avatarPath, firstNameEditText.getText().toString(), lastNameEditText.getText().toString(), "male", companyEditText.getText().toString(), positionEditText.getText().toString(), emailEditText.getText().toString(), selectedTagsList, new RestClientCallback(getWzManager()) {
                            @Override
                            public void onSuccess(TransportResponse transportResponse) {
                                // The base success handling runs before the wizard moves to the
                                // status-check step.
                                super.onSuccess(transportResponse);

                                getWzManager().goNext(StatusCheckFragment.class);
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                TransportResponse tResponse = TransportErrorHelper.getTransportResponse(volleyError);
                                // A CODE_NEED_CONFIRM error still counts as submitted: progress is
                                // hidden and the wizard moves on to StatusCheckFragment. Any other
                                // error goes to the base RestClientCallback handling.
                                if (tResponse.getCode().equals(TransportResponse.Code.CODE_NEED_CONFIRM)) {
                                    getWzManager().hideProgress();
                                    getWzManager().goNext(StatusCheckFragment.class);
                                } else {
                                    super.onError(volleyError);
                                }
                            }
                        });
                    }
                });
            }

        } else if (view.getId() == R.id.containerTags) {
            // Passes the current selection so TagsActivity can start from it; the new list returns
            // through GET_TAGS.
            Intent intent = new Intent(getActivity(), TagsActivity.class);
            intent.putExtra(TagsActivity.SELECTED_TAGS, (ArrayList<Tag>) selectedTagsList);
            startActivityForResult(intent, EnterUserDataFragment.GET_TAGS);
        }
    }
}

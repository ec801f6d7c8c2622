/*
 * Shows the logged-in user's profile and lets them change their photo, skill area, birthday and
 * region, then posts the changes to the server. setupView looks up the views and setListener
 * attaches one shared click listener to the editable rows. fillData copies fields from
 * appContext.user into the views, or opens the login screen when there is no user. Row clicks open
 * EditItemActivity or a gallery/camera chooser, each with its own request code. onActivityResult
 * keeps the returned ids and the chosen image file in fields, and edit() sends them with the
 * birthday text, then reloads the user from the reply and redraws the screen.
 */
package com.lanneVan.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.app.AppConfig;
import com.lanneVan.bean.User;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.BitmapUtils;
import com.lanneVan.commons.ImageLoaderUtils;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.base.BaseTitleActivity;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class MyInformationActivity extends BaseTitleActivity {
    private TextView tv_name, tv_license_phone, tv_license_ability, tv_license_birthday, tv_license_address, tv_license_sex, tv_license_number, tv_license_unit;
    private ImageView iv_my_photo, iv_license_book;
    private RelativeLayout rl_photo, rl_ability, rl_birthday, rl_address;
    private Button btn_submit;

    /**
     * Request codes for every launch that returns a result, so onActivityResult can tell the
     * results apart; the three public ones also equal the "type" extra sent to EditItemActivity
     * for the same row.
     */
    private static final int SELECT_FROM_GALLERY = 5;
    private static final int IMAGE_TAKE_RESULT = 4;
    /**
     * Holds the camera's target file between launching the camera and handling its result, because
     * the camera branch of onActivityResult reads the path from here and not from the returned
     * intent.
     */
    private Uri outputFileUri;
    /**
     * The photo picked by either route, which edit() uploads as photoFile; it stays null until a
     * photo is chosen.
     */
    private File imageFile;
    public static final int SELECT_ABLILITY = 0;
    public static final int SELECT_BIRTHDAY = 1;
    public static final int SELECT_ADDRESS = 3;

    /**
     * Ids returned by EditItemActivity for the skill and region rows; they stay null until the
     * user picks a value and are sent by edit() unchanged.
     */
    private String ability_id, address_id;

    @Override protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.activity_my_information);
	super.onCreate(savedInstanceState);
    }

    @Override
    public void fillData() {
	// fillData also runs after a successful edit, so it redraws from the user object parsed out of
	// the server reply.
	if (appContext.user != null) {
	    tv_name.setText(appContext.user.getReal_name());
	    tv_license_phone.setText(appContext.user.getMobile());
	    tv_license_ability.setText(appContext.user.getDictname());
	    tv_license_birthday.setText(appContext.user.getBirthday());
	    tv_license_address.setText(appContext.user.getFullName());
	    tv_license_sex.setText(appContext.user.getSex());
	    tv_license_number.setText(appContext.user.getLicense_no());
	    tv_license_unit.setText(appContext.user.getOffice_address());
	    // Stored paths may contain backslashes; each becomes '/', so "a\b.jpg" turns into
	    // "a/b.jpg" before it is appended to PHOTO_URL.
	    ImageLoaderUtils.loaderImage(iv_my_photo, URLs.PHOTO_URL + appContext.user.getPhoto_path().replace('\\', '/'));
	    ImageLoaderUtils.loaderImage(iv_license_book, URLs.PHOTO_URL + appContext.user.getLicense_img_path().replace('\\', '/'));
	} else {
	    // With no user there is nothing to show, so the login screen opens and this one closes.
	    nextActivity(LoginActivity.class);
	    finish();
	}

    }

    @Override
    public void setListener() {
	// Uses the row views that setupView assigns, so setupView has to run before this.
	super.setListener();
	rl_photo.setOnClickListener(ocl);
	rl_ability.setOnClickListener(ocl);
	rl_birthday.setOnClickListener(ocl);
	rl_address.setOnClickListener(ocl);
	btn_submit.setOnClickListener(ocl);
    }

    /**
     * One listener is shared by every row and chooses its action by view id; it is built as a
     * field initializer, so it already exists when setListener runs.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.rl_photo:
		pickPhoto();
		break;
	    case R.id.rl_ability:
		// Each row sends a "type" extra equal to its request code (0 skill, 1 birthday, 3 region),
		// so the result comes back under the matching case.
		Intent intent = new Intent(MyInformationActivity.this, EditItemActivity.class);
		intent.putExtra("title", "擅长领域");
		intent.putExtra("type", 0);
		startActivityForResult(intent, SELECT_ABLILITY);
		break;
	    case R.id.rl_birthday:
		Intent intent1 = new Intent(MyInformationActivity.this, EditItemActivity.class);
		intent1.putExtra("title", "出生日期");
		intent1.putExtra("type", 1);
		startActivityForResult(intent1, SELECT_BIRTHDAY);
		break;
	    case R.id.rl_address:
		Intent intent2 = new Intent(MyInformationActivity.this, EditItemActivity.class);
		intent2.putExtra("title", "修改地区");
		intent2.putExtra("type", 3);
		startActivityForResult(intent2, SELECT_ADDRESS);
		break;
	    case R.id.btn_submit:
		edit();
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    public void setupView() {
	super.setupView();
	btLeft.setVisibility(View.VISIBLE);
	btLeft.setImageResource(R.drawable.arrow_left);
	tvTitle.setText(R.string.info_my_info);

	btn_submit = (Button) findViewById(R.id.btn_submit);
	tv_name = (TextView) findViewById(R.id.tv_name);
	tv_license_phone = (TextView) findViewById(R.id.tv_license_phone);
	tv_license_ability = (TextView) findViewById(R.id.tv_license_ability);
	tv_license_birthday = (TextView) findViewById(R.id.tv_license_birthday);
	tv_license_address = (TextView) findViewById(R.id.tv_license_address);
	tv_license_sex = (TextView) findViewById(R.id.tv_license_sex);
	tv_license_number = (TextView) findViewById(R.id.tv_license_number);
	tv_license_unit = (TextView) findViewById(R.id.tv_license_unit);
	iv_my_photo = (ImageView) findViewById(R.id.iv_my_photo);
	iv_license_book = (ImageView) findViewById(R.id.iv_license_book);
	rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
	rl_ability = (RelativeLayout) findViewById(R.id.rl_ability);
	rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
	rl_address = (RelativeLayout) findViewById(R.id.rl_address);
    }

    private void pickPhoto() {
	// Index 0 is the gallery and any other index the camera; the order here must match the which
	// == 0 check below.
	CharSequence[] items1 = { "相册", "相机" };

	AlertDialog.Builder build = new AlertDialog.Builder(MyInformationActivity.this).setTitle("选择图片来源").setItems(items1, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
		    Intent intent = new Intent();
		    /* 开启Pictures画面Type设定为image */
		    intent.setType("image/*");
		    /* 使用Intent.ACTION_GET_CONTENT这个Action */
		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    /* 取得相片后返回本画面 */
		    startActivityForResult(intent, SELECT_FROM_GALLERY);

		} else {
		    // The file is named after the current time in milliseconds, so each new shot gets a
		    // new name in the upload cache folder.
		    File file = new File(AppConfig.CACHE_UPLOAD_IMAGES_DIR, System.currentTimeMillis() + ".jpg");
		    outputFileUri = Uri.fromFile(file);
		    // 调用系统的拍照功能
		    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		    startActivityForResult(intent1, IMAGE_TAKE_RESULT);

		}
	    }
	});
	build.create().show();
    }

    /**
     * Queries the content resolver for the DATA column of the given uri and returns the file path
     * from the first row, or null when the query returns no cursor.
     */
    public String getRealPath(Uri uri) {
	ContentResolver cr = this.getContentResolver();
	String[] proj = { MediaStore.Images.Media.DATA };
	Cursor cursor = cr.query(uri, proj, null, null, null);
	if (cursor == null) {
	    return null;
	}
	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	cursor.moveToFirst();
	String img_path = cursor.getString(column_index);
	cursor.close();
	return img_path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Cancelled or failed results change nothing here; the base class is still called below.
	if (resultCode == RESULT_OK) {
	    switch (requestCode) {
	    case SELECT_ABLILITY:
		// Only the id is kept for upload; the value is just displayed.
		ability_id = data.getStringExtra("id");
		tv_license_ability.setText(data.getStringExtra("value"));
		break;
	    case SELECT_BIRTHDAY:
		// The birthday lives only in the text view, and edit() reads it back from there.
		tv_license_birthday.setText(data.getStringExtra("value"));
		break;
	    case SELECT_FROM_GALLERY:
		Uri uri = data.getData();
		String imagePath = getRealPath(uri);
		// When no path can be resolved, a toast is shown and imageFile keeps its earlier value.
		if (imagePath == null) {
		    Toast.makeText(appContext, "无法读取该图片！", Toast.LENGTH_SHORT).show();
		    break;
		}
		imageFile = new File(imagePath);
		// The preview shows a compressed bitmap, while imageFile still points at the file on disk
		// that edit() uploads.
		Bitmap bitmap = BitmapUtils.compressBitmap(imagePath, 100);
		BitmapDrawable myDrawable = new BitmapDrawable(appContext.getResources(), bitmap);
		iv_my_photo.setImageDrawable(myDrawable);
		break;
	    case IMAGE_TAKE_RESULT:
		// The photo is read from the path saved in outputFileUri when the camera was launched.
		imageFile = new File(outputFileUri.getPath());
		Bitmap bitmap2 = BitmapUtils.compressBitmap(outputFileUri.getPath(), 100);
		BitmapDrawable myDrawable2 = new BitmapDrawable(appContext.getResources(), bitmap2);
		iv_my_photo.setImageDrawable(myDrawable2);
		break;
	    case SELECT_ADDRESS:
		address_id = data.getStringExtra("id");
		tv_license_address.setText(data.getStringExtra("value"));
		break;
	    default:
		break;
	    }
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog, builds the request from the fields set by onActivityResult and
     * posts it; both callbacks dismiss the dialog.
     */
    public void edit() {
	showLoadingDialog();
	RequestParams params = new RequestParams();
	params.put("id", appContext.user.getId());
	params.put("dictId", ability_id);
	params.put("dictAreaId", address_id);
	params.put("birthday", tv_license_birthday.getText().toString());
	try {
	    // If the file can't be found, RequestParams throws; the exception is only printed and the
	    // post still goes ahead.
	    params.put("photoFile", imageFile);
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}

	AsyncHttpClient client = new AsyncHttpClient();
	client.post(URLs.EDIT, params, new TextHttpResponseHandler() {

	    @Override
	    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		dismissLoadingDialog();
		// A failed result shows the server's error message and leaves the current user and views
		// unchanged.
		if (!JsonParse.parseResult(responseString)) {
		    Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString), Toast.LENGTH_SHORT).show();
		    return;
		}
		// On success the raw reply is saved, the user is parsed from it, and fillData redraws the
		// screen with the new values.
		PrefUtils.saveUserInfo(responseString);
		appContext.user = (User) JsonParse.parseBean(responseString, User.class);
		Toast.makeText(appContext, "上传成功！", Toast.LENGTH_SHORT).show();
		fillData();
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		System.out.println(statusCode + "----------" + headers + "--------" + responseString);
		Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
		dismissLoadingDialog();
	    }
	});
    }

}

/*
 * Opens the gallery picker at once and copies the chosen image into the app's private files
 * directory. It then returns that file's absolute path under "photo_path"; the activity has no
 * layout of its own. Every other outcome (a cancelled pick, a result without a Uri, or a failed
 * copy) ends with RESULT_CANCELED.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：从相册选一张，复制到应用目录，返回文件路径（photo_path）
 */
public class SelectPicActivity extends Activity {
	private static final int TO_PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时相册已经打开，不再重复打开
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, TO_PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Intent and its Uri are null-checked so a result without an image ends as a cancel
		// rather than a crash.
		if (requestCode == TO_PICK_PHOTO && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			String picPath = copyPic(data.getData());
			if (picPath != null) {
				Intent result = new Intent();
				result.putExtra("photo_path", picPath);
				setResult(RESULT_OK, result);
				finish();
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	// 把选中的图片复制到应用目录，失败返回null
	private String copyPic(Uri uri) {
		// A millisecond timestamp names the file, so each pick writes a new file and earlier
		// copies stay on disk.
		File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}

package com.valmetra.consult.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

public class FileOpen {
	
	/** Opens the given file with an application matching its extension
	 * 
	 * @param context
	 * @param path
	 * @param extension
	 * @throws IOException
	 */
	public static void openFile(Context context, String path, String extension) throws IOException {

		// The path is parsed as given, so it must already be a valid URI string such as a file or
		// content URI. A bare filesystem path yields a URI with no scheme.
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// The extension is matched case-insensitively, with the leading dot that the callers'
		// Infrastructure.getFileExt leaves out.
		extension = "." + extension;
		if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")) {
			// doc/docx file
			intent.setDataAndType(uri, "application/msword");
		} else if (extension.equalsIgnoreCase(".pdf")) {
			// pdf file
			intent.setDataAndType(uri, "application/pdf");
		} else if (extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pptx")) {
			// ppt/pptx file
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx")) {
			// xls/xlsx file
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (extension.equalsIgnoreCase(".zip") || extension.equalsIgnoreCase(".rar")) {
			// zip/rar file
			intent.setDataAndType(uri, "application/zip");
		} else if (extension.equalsIgnoreCase(".rtf")) {
			// rtf file
			intent.setDataAndType(uri, "application/rtf");
		} else if (extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".mp3")) {
			// audio file
			intent.setDataAndType(uri, "audio/x-wav");
		} else if (extension.equalsIgnoreCase(".gif")) {
			// gif file
			intent.setDataAndType(uri, "image/gif");
		} else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png")) {
			// image file
			intent.setDataAndType(uri, "image/jpeg");
		} else if (extension.equalsIgnoreCase(".txt")) {
			// text file
			intent.setDataAndType(uri, "text/plain");
		} else if (extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".mpg") || extension.equalsIgnoreCase(".mpeg") || extension.equalsIgnoreCase(".mpe") || extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".avi")) {
			// video file
			intent.setDataAndType(uri, "video/*");
		} else {
			// unknown extension: Android lets the user choose any application
			intent.setDataAndType(uri, "*/*");
		}
		// Without this flag, starting an activity from a non-Activity context such as the
		// application context throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no installed app handles the data and type, this throws ActivityNotFoundException,
		// which is unchecked and not an IOException.
		context.startActivity(intent);
	}
}

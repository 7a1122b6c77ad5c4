/*
 * HTTP controller methods for browsing log files in TxtFormatStrategy.LOG_PATH. list returns JSON
 * describing the folder's entries, newest first, and download returns one file's text as an
 * attachment, using readFromFile.
 */
package com.galvilio.common.log;

import android.util.Log;

import com.google.gson.Gson;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class UserController {
	final static String TAG = "UserController";

	/**
	 * Reads a log file line by line and returns the text, or an empty string when the name is
	 * rejected or the file does not exist.
	 */
	public static String readFromFile(String fileName) throws IOException {
		StringBuilder builder = new StringBuilder();
		// only plain file names inside the log folder are served
		if (fileName != null && (fileName.contains("/") || fileName.contains("\\"))) {
			return builder.toString();
		}
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			// Built from the fixed log folder, so only names directly inside it are read.
			File file = new File(TxtFormatStrategy.LOG_PATH + "/" + fileName);
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				bufferedReader = new BufferedReader(new InputStreamReader(
						inputStream));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// readLine strips line endings, so every line, the last included, ends with a
					// single "\n".
					builder.append(line).append("\n");
				}
			} else {
				inputStream = null;
			}
		} finally {
			if (bufferedReader != null) {
				// The reader is closed before the stream; both run in finally, so an error while
				// reading still closes them.
				bufferedReader.close();
			}

			if (inputStream != null) {
				inputStream.close();
			}
		}

		return builder.toString();
	}

	public String download(HttpRequest request, HttpResponse response,
					String name) {
		// Set before reading, so the header is present even when the read fails.
		response.setHeader("Content-Disposition", "attachment;filename=" + name);

		String data = "";
		try {
			data = readFromFile(name);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			// A read error gives status 500 with an empty body.
			response.setStatus(500);
		}
		return data;
	}

	public String list(HttpRequest request, HttpResponse response) {
		boolean isOk = true;
		List<LogFile> logFiles = new ArrayList<>();
		String errMsg = "";
		String msg = "";
		String path = TxtFormatStrategy.LOG_PATH;
		File filePath = new File(path);
		// listFiles returns null when the path is not a readable directory, which is reported as
		// an error.
		File files[] = filePath.listFiles();
		if (files == null) {
			isOk = false;
			errMsg = "无法获取服务器中的文件，请确认服务器已经授予读写权限！";
		} else if (files.length == 0) {
			isOk = true;
			msg = "目录下没有任何文件或目录。";
		} else {
			// 排序
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File o1, File o2) {
					// Sorts newest first: if o1 was modified after o2, diff is positive and -1
					// puts o1 first.
					long diff = o1.lastModified() - o2.lastModified();
					if (diff > 0)
						return -1;
					else if (diff == 0)
						return 0;
					else
						return 1; // 如果 if 中修改为 返回-1 同时此处修改为返回 1 排序就会是递减
				}

				public boolean equals(Object obj){
					return true;
				}

			});

			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String fName = file.getName();
				// Size in KiB as a fraction; for example 1536 bytes gives 1.5.
				double fSize = file.length() / 1024.0 ;
				// Directories are listed too, with the isDir flag set.
				boolean isDir = file.isDirectory();

				logFiles.add(new LogFile(fName, fSize, isDir));
			}
		}

		JsonResponse innerResp = new JsonResponse(isOk, errMsg, msg, logFiles);

		Gson gson = new Gson();
		// Gson serializes the JsonResponse into the response text.
		return gson.toJson(innerResp);
	}
}

/*
 * Downloads the update apk on a worker thread into a resumable .tmp file and checks it by MD5. It
 * then renames the file to .apk and either asks DownloadHandler to install it (code 2) or, for
 * update type 3, stores its path in UpdatePrefs. It shares state with PromptDialog: it writes
 * paths, sizes and progress there and checks the cancelled flag every loop round. It keeps the
 * byte count in UpdatePrefs so a later run can resume with an HTTP Range request. Report threads
 * announce start, completion and failure when reporting is enabled.
 */
package com.solvono.utils.dialog;

import android.os.Environment;

import com.solvono.utils.appinfo.UpdatePrefs;
import com.solvono.utils.common.FileUtils;
import com.solvono.utils.text.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class DownloadTask implements Runnable {
	final PromptDialog owner;

	DownloadTask(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection httpConnection = null;

			UpdatePrefs preferences = UpdatePrefs
					.getInstance(this.owner.context);
			// Clears the cancel mark ForceConfirmClickListener sets, so the next checkUpdate
			// fetches afresh instead of replaying the saved UpdateInfo.
			preferences.setCancel(false);

			// Names join save name and version name, e.g. "game" and "1.2" give "game_1.2.apk" and
			// "game_1.2.tmp".
			String appFile = this.owner.appName + "_"
					+ this.owner.updateInfo.getVersionName() + ".apk";
			String tmpFile = this.owner.appName + "_"
					+ this.owner.updateInfo.getVersionName() + ".tmp";
			// Without mounted external storage, apkPath keeps its earlier value, which is empty on
			// a fresh PromptDialog and leads to code 0 further down.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				this.owner.downloadDir = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/.airplane/Update/";
				File file = new File(this.owner.downloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				this.owner.apkPath = (this.owner.downloadDir + appFile);
				this.owner.tmpPath = (this.owner.downloadDir + tmpFile);
			}

			// A result of -1 sends code 0; below 51200 KB, which is 50 MB, sends code 4.
			if (FileUtils.getAvailableStorageKb() == -1L) {
				this.owner.handler.sendEmptyMessage(0);
				return;
			} else if (FileUtils.getAvailableStorageKb() < 51200L) {
				this.owner.handler.sendEmptyMessage(4);
				return;
			}
			if (!StringUtils.isEmpty(this.owner.apkPath)) {
				File file = new File(this.owner.apkPath);

				// An existing apk is reused if its MD5 matches: type 3 only records its path,
				// other types install it at once; a mismatching file is deleted and fetched again.
				if (file.exists()) {
					if ((this.owner.md5.equalsIgnoreCase(FileUtils.getFileMd5(file)))
							&& (this.owner.updateType != 3)
							&& (this.owner.updateType != 4)
							&& (this.owner.updateType != 2)) {
						this.owner.downloadDialog.dismiss();
					}

					if ((this.owner.md5.equalsIgnoreCase(FileUtils
							.getFileMd5(file)))
							&& (this.owner.updateType != 3)) {
						this.owner.installApk();
						return;
					}
					if ((this.owner.md5.equalsIgnoreCase(FileUtils
							.getFileMd5(file)))
							&& (this.owner.updateType == 3)) {
						UpdatePrefs.getInstance(this.owner.context).setApkFile(
								file.getPath());
						return;
					}
					file.delete();
				}

				// Result code 1 marks that a network download is starting.
				if (this.owner.reportEnabled) {
					new StartReportThread(this).start();
				}
				// resume a partial download when the temp file is still usable
				File tmp = new File(this.owner.tmpPath);
				long offset = 0L;
				// The offset comes from the saved byte count, not the tmp file's length. A count
				// above the expected size discards the tmp file. A count equal to it with a
				// matching MD5 finishes without any request.
				if (tmp.exists()) {
					offset = preferences.getDownSize();
					if (offset > this.owner.updateInfo.getFileSize()) {
						tmp.delete();
						tmp = new File(this.owner.tmpPath);
						offset = 0L;
					} else {
						if ((offset == this.owner.updateInfo.getFileSize())
								&& (this.owner.md5
										.equalsIgnoreCase(FileUtils
												.getFileMd5(tmp)))
								&& (tmp.renameTo(file))) {
							if (this.owner.updateType == 3) {
								UpdatePrefs.getInstance(this.owner.context)
										.setApkFile(file.getPath());
							} else {
								this.owner.handler.sendEmptyMessage(2);
							}
							return;
						}
					}
				}

				URL url = new URL(this.owner.downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.setConnectTimeout(30000);
				// The Range end is the file size itself, e.g. offset 400 and size 1000 give
				// "bytes=400-1000".
				if (offset > 0L) {
					httpConnection.setRequestProperty("Range", "bytes="
							+ offset + "-"
							+ this.owner.updateInfo.getFileSize());
				}
				httpConnection.connect();

				httpConnection.getContentLength();
				// Mode "rwd" writes content to the device synchronously; seeking to the offset
				// places resumed bytes after those already stored.
				RandomAccessFile tmpOut = new RandomAccessFile(tmp, "rwd");
				tmpOut.seek(offset);

				InputStream is = httpConnection.getInputStream();

				DecimalFormat df = new DecimalFormat("0.00");
				// Size in MB with two decimals, e.g. 5,242,880 bytes gives "5.00MB".
				this.owner.totalSize = df.format(this.owner.updateInfo
						.getFileSize() / 1024.0F / 1024.0F)
						+ "MB";

				byte[] buffer = new byte[1024];
				long downloaded = offset;
				do {
					int numread = is.read(buffer);
					// read returns -1 at end of stream; clamping to 0 leaves the total unchanged
					// on that last round.
					downloaded += Math.max(numread, 0);
					this.owner.downloadedSize = df.format(downloaded / 1024.0F
							/ 1024.0F)
							+ "MB";

					// Percent by float division, e.g. 2,621,440 of 5,242,880 bytes gives 50.
					this.owner.downloadProgress = (int) ((float) downloaded / this.owner.updateInfo
							.getFileSize() * 100.0F);

					// Types 2 and 3 get no progress messages since they have no progress dialog.
					if ((this.owner.updateType != 2)
							&& (this.owner.updateType != 3)) {
						this.owner.handler.sendEmptyMessage(1);
					}
					if (numread > 0) {
						// Persisting the running total each chunk lets a later run resume from
						// here.
						preferences.setDownSize(downloaded);
						tmpOut.write(buffer, 0, numread);
					} else {
						// End of stream: completion is reported, then the tmp file becomes the apk
						// only if its MD5 matches; otherwise it is deleted so the next run starts
						// from zero.
						if (this.owner.reportEnabled) {
							new CompleteReportThread(this).start();
						}

						if ((this.owner.md5.equalsIgnoreCase(FileUtils
								.getFileMd5(tmp))) && (tmp.renameTo(file))) {
							if (this.owner.updateType == 3) {
								UpdatePrefs.getInstance(this.owner.context)
										.setApkFile(file.getPath());
							} else {
								this.owner.handler.sendEmptyMessage(2);
							}
						} else {
							tmp.delete();
						}

						break;
					}
				} while (!this.owner.cancelled);
				tmpOut.close();
				is.close();
				return;
			}

			// Reached when apkPath is empty because no external storage path was set.
			this.owner.handler.sendEmptyMessage(0);
			return;
		} catch (Exception e) {
			if (this.owner.reportEnabled) {
				new FailReportThread(this).start();
			}
			this.owner.handler.sendEmptyMessage(3);
			PromptDialog.logger.error(e);
		}
	}
}

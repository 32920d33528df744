/*
 * Runs a resumable ranged download. downLoad reads the length with a HEAD request, can restore
 * per-part progress, sizes the target file, then starts one thread per part and joins them all.
 * Each part thread writes into its own slice and reports through the synchronized addProgress,
 * which updates the shared counters and rewrites the record file after every read. Only when every
 * part ends without an exception is the record deleted and finished called; otherwise the record
 * is kept for a later continued run.
 */
package com.melbevia.acaiclient.util;

import com.melbevia.acaiclient.logUtil.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：先取文件大小，再把文件分成 threadCount 段，每段一个线程用 Range 请求下载，
 * 写到 RandomAccessFile 中自己的位置。各段的进度记在保存路径旁的 .pos 文件里，
 * 中途断掉后可以接着下载；全部下完后删掉记录并回调 finished。
 * 回调都在下载线程里执行，不在主线程。
 */
public class DownLoadByMutilThread {
	/**
	 * Also the number of parts; a continued run needs the same count as the run that wrote the
	 * record.
	 */
	private int threadCount;
	private DownLoadListener listener;
	private String savePath;
	private String url;
	/** 进度记录文件：第一行地址，第二行文件大小，第三行各段已下载的字节数 */
	private File recordFile;
	/**
	 * Read from Content-Length; an unknown length, or one too large for an int, comes back as -1
	 * and stops the download early.
	 */
	private int fileSize;
	/** 每段已下载的字节数 */
	private int[] partDone;
	/**
	 * The sum of partDone, changed only inside addProgress once the threads are running.
	 */
	private int downloadSize;

	public DownLoadByMutilThread(int threadCount, DownLoadListener listener, String savePath, String url) {
		this.threadCount = threadCount;
		this.listener = listener;
		this.savePath = savePath;
		this.url = url;
		// The record sits next to the target; for example, a save path ending in app.apk gives
		// app.apk.pos.
		this.recordFile = new File(savePath + ".pos");
	}

	/**
	 * 在新线程中开始下载，可以在主线程调用。
	 * @param isContinue true：同一地址上次没下完时接着下载；false：从头下载
	 */
	public void startDownLoad(final boolean isContinue) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception from a step ends the run with only a log entry; the listener
					// is not told.
					downLoad(isContinue);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requestResult", "下载失败：" + e.getMessage());
				}
			}
		}.start();
	}

	private void downLoad(boolean isContinue) throws Exception {
		// 用 HEAD 请求取文件大小
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("HEAD");
		conn.setConnectTimeout(10000);
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			LogUtil.e("requestResult", "取不到文件大小：" + url);
			return;
		}
		// Fresh zeros unless readRecord restores them; zeros mean every part downloads from its
		// start.
		partDone = new int[threadCount];
		if (isContinue) {
			readRecord();
		}
		listener.beforeDownLoad(fileSize);

		RandomAccessFile raf = new RandomAccessFile(savePath, "rw");
		// Sets the full length up front so every part can seek to its offset; an existing file
		// keeps its bytes, which a continued run relies on.
		raf.setLength(fileSize);
		raf.close();
		downloadSize = 0;
		for (int done : partDone) {
			downloadSize += done;
		}
		// Reports restored progress once, so progress starts from the resumed amount.
		if (downloadSize > 0) {
			listener.onDownLoadProcess(downloadSize, fileSize);
		}

		// 每段的长度，最后一段可能短一些
		final int block = (fileSize + threadCount - 1) / threadCount;
		final boolean[] ok = new boolean[threadCount];
		Thread[] threads = new Thread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			final int index = i;
			final int start = i * block;
			// The end is inclusive and capped at the last byte.
			final int end = Math.min(start + block, fileSize) - 1;
			threads[i] = new Thread() {
				@Override
				public void run() {
					try {
						downLoadPart(index, start, end);
						// Set only after the part returns without an exception.
						ok[index] = true;
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.e("requestResult", "第" + index + "段下载失败：" + e.getMessage());
					}
				}
			};
			threads[i].start();
		}
		for (Thread t : threads) {
			// Waiting on every thread also makes their writes to ok visible to this thread.
			t.join();
		}
		for (boolean b : ok) {
			if (!b) {
				// 有一段没下完，保留记录以便接着下载
				return;
			}
		}
		recordFile.delete();
		listener.finished(savePath);
	}

	/** 下载 [start, end] 这一段中还没下载的部分 */
	private void downLoadPart(int index, int start, int end) throws IOException {
		// Skips bytes a previous run already wrote; for example, part 4-7 with 2 bytes done
		// resumes at byte 6.
		int from = start + partDone[index];
		// The part is already complete.
		if (from > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// An inclusive byte range, matching the inclusive end.
		conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
		// 不支持 Range 的服务器回整个文件，写到这一段的位置上就错了
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("服务器没有按 Range 回复：" + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(savePath, "rw");
		try {
			// Writes land at the absolute file offset of this part's next byte.
			raf.seek(from);
			byte[] buffer = new byte[8192];
			int remain = end - from + 1;
			int len;
			// Each read is capped at remain, so a server that sends more never spills into the
			// next part.
			while (remain > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remain))) != -1) {
				raf.write(buffer, 0, len);
				remain -= len;
				// Counted after the write, so the record never claims bytes that have not yet been
				// written.
				addProgress(index, len);
			}
			// A stream that ends early leaves the part short; the exception keeps ok false, and
			// the record keeps the progress made so far.
			if (remain > 0) {
				throw new IOException("连接提前断开，还差 " + remain + " 字节");
			}
		} finally {
			// Closed in every case, including the early-end exception.
			raf.close();
			in.close();
			conn.disconnect();
		}
	}

	/** 各段线程共用，记下进度并回调 */
	private synchronized void addProgress(int index, int len) throws IOException {
		// Synchronized so the counters, the record file and the listener call see one update at a
		// time.
		partDone[index] += len;
		downloadSize += len;
		// The record is rewritten in full on every read, which can be up to 8192 bytes apart.
		writeRecord();
		listener.onDownLoadProcess(downloadSize, fileSize);
	}

	private void writeRecord() throws IOException {
		StringBuilder sb = new StringBuilder();
		// Format: the url, the size, then space-separated counts; trim drops the trailing space,
		// so three parts may be written as 4 2 0.
		sb.append(url).append('\n').append(fileSize).append('\n');
		for (int done : partDone) {
			sb.append(done).append(' ');
		}
		FileWriter writer = new FileWriter(recordFile);
		writer.write(sb.toString().trim());
		writer.close();
	}

	/** 记录的地址、大小、分段数都对得上，且文件还在时，才接着下载 */
	private void readRecord() {
		// Both files must exist; a record without the data file would point at bytes that are
		// gone.
		if (!recordFile.exists() || !new File(savePath).exists()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(recordFile));
			String recordUrl = reader.readLine();
			String recordSize = reader.readLine();
			String recordParts = reader.readLine();
			reader.close();
			// The size is compared as text with the fresh HEAD result, so any change in the served
			// file restarts from zero.
			if (!url.equals(recordUrl) || !String.valueOf(fileSize).equals(recordSize) || recordParts == null) {
				return;
			}
			String[] parts = recordParts.split(" ");
			if (parts.length != threadCount) {
				return;
			}
			for (int i = 0; i < threadCount; i++) {
				// Numbers are used as read; a parse failure falls to the catch, which resets every
				// part.
				partDone[i] = Integer.parseInt(parts[i]);
			}
		} catch (Exception e) {
			// 记录读不了就从头下载
			partDone = new int[threadCount];
		}
	}

	/**
	 * 下载过程的回调
	 */
	public interface DownLoadListener {
		/** 开始下载前，max 为文件大小 */
		void beforeDownLoad(int max);

		/** 下载中，downloadSize 为已下载的字节数，total 为文件大小 */
		void onDownLoadProcess(int downloadSize, int total);

		/** 全部下载完成，filePath 为保存路径 */
		void finished(String filePath);
	}
}

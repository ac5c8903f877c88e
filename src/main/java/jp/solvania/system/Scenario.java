/*
 * Runs a line-based script on its own thread. setFile loads a text file as trimmed lines. run
 * repeatedly splits the current line into a command and data, then hands the data to the first
 * Event whose keyword matches the command, or hands the command to the fallback Event. The line
 * index wraps to 0 after the last line, and the loop ends only when an InterruptedException
 * reaches it.
 */
package jp.solvania.system;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Scenario extends Thread {
	public static final String DEFAULT_SPLIT = ":";

	private Event other;

	private Event[] events;

	private int line = 0;
	private String split = DEFAULT_SPLIT;
	private ArrayList<String> texts;

	private boolean run = false;
	public Scenario(
			Event other,
			Event ... events
			) {
		this.texts = new ArrayList<String>();
		this.other = other;
		this.events = events;
	}

	/**
	 * Waits on this object only if run is set, clearing the flag first; start sets the flag again
	 * and calls notifyAll, which ends the wait.
	 */
	public synchronized void block() throws InterruptedException {
		if(this.run) {
			this.run = false;
			wait();
		}
	}

	/***
	 * テキストの全データを削除します。<br>
	 * また、次に読み込む行は0になります。
	 */
	public void clear() {
		this.line = 0;
		this.texts.clear();
	}

	/***
	 * 次に読み込まれる行を取得します。
	 * @return 次に読み込まれる行。
	 */
	public int getLine() {
		return line;
	}

	public String getSplit() {
		return this.split;
	}

	/***
	 * 読み込まれたテキストファイルのテキストデータを変更不可能な状態にして参照します。
	 * @return テキストファイルの読み込まれた１行データ。
	 */
	public List<String> getTexts() {
		return Collections.unmodifiableList(this.texts);
	}

	@Override
	public void run() {
		while(Thread.currentThread() == this) {
			try {
				if(this.texts.isEmpty())
					block();
				String text = this.texts.get(this.line).trim();
				// split is a regular expression for String.split: "say:hello" gives command say
				// and data hello, a line without the separator gives empty data, and any parts
				// after the second are dropped.
				String[] splits = text.split(this.split);
				System.out.println(Arrays.toString(splits));
				String command = splits[0];
				this.line = (this.line+1 + this.texts.size()) % this.texts.size();
				String data = "";
				if(splits.length > 1)
					data = splits[1];

				boolean hit = false;
				for(Event event : this.events) {
					if(command.equals(event.getKeyword().trim())) {
						event.process(data);
						hit = true;
						break;
					}
				}
				if(!hit) {
					this.other.process(command);
				}
			} catch(InterruptedException e) {
				// An interrupt stops the thread.
				break;
			} catch(Throwable e) {
				// Any other error, including one thrown by a handler, is printed, and the loop
				// goes on with the next line.
				e.printStackTrace();
			}
		}
	}

	/***
	 * テキストを外部ファイルから読み込みます。<br>
	 * 一度に読み込む事ができるファイルは１つ限りで、既に読み込んだファイルがある場合は<br>
	 * そのデータは上書きされます。
	 * @param file 外部ファイルのフルパス
	 */
	public synchronized void setFile(String file) throws Throwable {
		// An empty path keeps the current text and line.
		if(file.isEmpty())
			return;
		clear();
		try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
			while(reader.ready()) {
				String line = reader.readLine();
				this.texts.add(line.trim());
			}
		}
	}

	/***
	 * 次に読み込む行を設定します。
	 */
	public synchronized void setLine(int line) {
		this.line = line;
		// Wraps into 0..size-1 for values from -size upward; with 5 lines, -1 becomes 4 and 7
		// becomes 2. With no text loaded, the modulus by 0 throws ArithmeticException.
		this.line = (this.line + this.texts.size()) % this.texts.size();
	}

	/***
	 * スプリットメソッドの第１引数に渡される文字列を設定します。
	 * @param split コマンドとデータの間に行われる事象に入り得る文字列。
	 */
	public synchronized void setSplit(String split) {
		this.split = split;
	}

	@Override
	public synchronized void start() {
		// run is set first so that block waits on its next call; a live thread is woken with
		// notifyAll rather than started again, which Thread would reject.
		this.run = true;
		if(!super.isAlive())
			super.start();
		else
			notifyAll();
	}
}

package jp.solvania.system;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * アプリケーション内において汎用性の高いメソッドを格納したクラス
 */
public final class ExtraMethod
{
	public static final int NONE = 0;
	/**
	 * 文字列形式での文章の解析を示します
	 */
	public static final int PECK_STRING = 2;
	/**
	 * タグ形式での文章の解析を示します
	 */
	public static final int PECK_TAG = 1;
	/**
	 * 特に変形を施していないAffineTransformのデフォルトです
	 */
	public static final AffineTransform DEFAULT_TRANSLATE = new AffineTransform();

	/**
	 * プライベートのデフォルトコンストラクタ.<br>
	 */
	private ExtraMethod()
	{
	}

	/**
	 * 可変長引数内の値の平均値を出力します
	 *
	 * @param list 値の集合
	 * @return 計算結果
	 */
	public static double average(double... list)
	{
		double sum = 0.0;
		for(double num: list)
			sum += num;
		// An empty list gives 0.0 / 0, which is NaN.
		return sum / list.length;
	}

	/**
	 * コレクション内の指定オブジェクトの出現回数をカウントします
	 *
	 * @param <E> コレクション内の要素のクラス型
	 * @param c オブジェクトの走査対象となるコレクション
	 * @param target コレクション内でカウントするオブジェクト
	 * @return 指定したオブジェクトのコレクション内での出現回数
	 */
	public static <E> int count(Collection<E> c, E target)
	{
		int cnt = 0;
		// Elements must be non-null, since equals is called on each element. A null target matches
		// nothing.
		for(E value: c)
			if(value.equals(target))
				cnt++;
		return cnt;
	}

	/**
	 * JFrameクラスの基本設定を簡略化して行います
	 *
	 * @param title フレームのタイトル
	 * @param size フレームの大きさ
	 * @return 制作されたフレーム
	 */
	public static JFrame createFrame(String title, Dimension size)
	{
		// size is applied to the content pane, so the window grows by its decorations. pack runs
		// before centring so the final size is centred. Closing the frame exits the JVM.
		JFrame frame = new JFrame(title);
		frame.getContentPane().setPreferredSize(size);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		return frame;
	}

	/**
	 * 指定した位置を左端として文字列を描画します
	 *
	 * @param g 文字列を描画するGraphics2Dオブジェクト
	 * @param string 描画する文字列
	 * @param x x座標
	 * @param y y座標
	 * @param line 描画する行数
	 */
	public static void drawString(Graphics2D g, String string, int x, int y, int line)
	{
		FontMetrics metrics = g.getFontMetrics();
		// x is the left edge, turned into a centre by adding half the width. Rows step by ascent:
		// with ascent 12, line 2 is drawn 24 px below y.
		drawStringCenter(g, string, x + metrics.stringWidth(string) / 2, y + metrics.getAscent() * line);
	}

	/**
	 * 指定した位置に中心座標を指定して文字列を描画します
	 *
	 * @param g 文字列を描画するGraphics2Dオブジェクト
	 * @param string 描画する文字列
	 * @param x x座標
	 * @param y y座標
	 */
	public static void drawStringCenter(Graphics2D g, String string, int x, int y)
	{
		FontMetrics metrics = g.getFontMetrics();
		int cnt = 0;
		for(String text: string.split("\n"))
		{
			// y is the top of the text: the baseline is y + ascent - 2 * leading. Each "\n" row
			// moves one full height further down and is centred on its own width.
			g.drawString(text, x - metrics.stringWidth(text) / 2, y + metrics.getAscent() + metrics.getHeight() * cnt - metrics.getLeading() * 2);
			cnt++;
		}
	}

	/**
	 * 指定した位置に中心座標を指定して文字列を描画します
	 *
	 * @param g 文字列を描画するGraphics2Dオブジェクト
	 * @param string 描画する文字列
	 * @param x x座標
	 * @param y y座標
	 * @param line 描画する行数
	 */
	public static void drawStringCenter(Graphics2D g, String string, int x, int y, int line)
	{
		FontMetrics metrics = g.getFontMetrics();
		// Rows here step by ascent, while rows inside the string step by full height.
		drawStringCenter(g, string, x, y + metrics.getAscent() * line);
	}

	/**
	 * 指定した幅で文字列を自動的に折り返します
	 *
	 * @param g 文字列を描画するGraphics2Dオブジェクト
	 * @param x x座標
	 * @param y y座標
	 * @param maxWidth 折り返す幅
	 * @param text 描画する文字列
	 * @return 描画した文字列の行数
	 */
	public static int drawStringSplit(Graphics2D g, int x, int y, int maxWidth, String text)
	{
		int line = 0;
		FontMetrics metrics = g.getFontMetrics();
		// split drops trailing empty strings, so trailing newlines add no rows.
		for(String string: text.split("\n"))
		{
			// Lines at least maxWidth wide are cut by characters into pieces that are each drawn
			// on their own row.
			if(metrics.stringWidth(string) >= maxWidth)
			{
				int start = 0;
				int end = 1;
				while(true)
				{
					end++;
					if(string.length() <= end || metrics.stringWidth(string.substring(start, end + 1)) > maxWidth)
					{
						drawString(g, string.substring(start, end), x, y, line);
						start = end;
						line++;
						if(string.length() - 1 < end)
							break;
					}
				}
			}
			else
			{
				drawString(g, string, x, y, line);
				line++;
			}
		}
		// The row count lets callers move the next block down, as the card generator does.
		return line;
	}

	/**
	 * 文字列内の指定の文字列の出現回数をカウントします
	 *
	 * @param base ベースとなる文字列
	 * @param text 出現回数を調べる文字列
	 * @return 文字列内の指定文字列の出現回数
	 */
	public static int Existence(String base, String text)
	{
		int range = 0;
		// Overlapping matches count: Existence("aaa", "aa") is 2. If text is longer than base, the
		// loop does not run and the result is 0.
		for(int cnt = 0; cnt < base.length() - text.length() + 1; cnt++)
			if(base.substring(cnt, cnt + text.length()).equals(text))
				range++;
		return range;
	}

	/**
	 * 指定したディレクトリパスに存在するファイル・ディレクトリを全て出力します
	 *
	 * @param root ファイル検索の始点となるディレクトリ
	 * @return 指定したディレクトリに存在するファイル・ディレクトリの集合
	 */
	public static File[] FilesInRoot(File root)
	{
		// Depth-first order, with each directory before its contents. A root that is not a
		// directory gives an empty array.
		ArrayList<File> list = getFiles(root);
		File[] files = new File[list.size()];
		for(int cnt = 0; cnt < list.size(); cnt++)
			files[cnt] = list.get(cnt);
		return files;
	}

	/**
	 * クラスのデータを取得します
	 *
	 * @param c 対象となるクラス
	 */
	public static void getData(Class<?> c)
	{
		try
		{
			System.out.println(c);

			System.out.println("field:");
			for(Field field: c.getDeclaredFields())
				System.out.println(field.getName());

			System.out.println("method:");
			for(Method method: c.getDeclaredMethods())
			{
				System.out.print(method.getReturnType() + " " + method.getName());

				System.out.println("(");
				for(Class<?> param: method.getParameterTypes())
					System.out.print(param + " ");
				System.out.println(")");
				System.out.println();
			}

			// Walks up the superclasses until getSuperclass returns null, which happens at Object
			// and for interfaces.
			if(c.getSuperclass() != null)
				getData(c.getSuperclass());
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * 指定したディレクトリ内のファイル・ディレクトリをArrayList型で出力します
	 *
	 * @param root ファイル検索の起点となるディレクトリの位置
	 */
	private static ArrayList<File> getFiles(File root)
	{
		ArrayList<File> files = new ArrayList<>();
		// listFiles gives null for a file that is not a directory, and for a directory that cannot
		// be read, which is then left out.
		File[] children = root.listFiles();
		if(children == null)
			return files;
		for(File file: children)
		{
			files.add(file);
			if(file.isDirectory())
				files.addAll(getFiles(file));
		}
		return files;
	}

	/**
	 * 指定した列・行の値からJTable用のVector<Vector>を出力します
	 *
	 * @param <E> 格納する値のクラス型
	 * @param input 入力する列・行の値
	 * @return テーブル用に成形された値
	 */
	public static <E> Vector<Vector<E>> getGrid(E[][] input)
	{
		Vector<Vector<E>> output = new Vector<>();
		// Each inner array becomes one row Vector, so input is indexed [row][column].
		for(E[] row: input)
		{
			Vector<E> data = new Vector<>();
			for(E element: row)
				data.add(element);
			output.add(data);
		}
		return output;
	}

	/**
	 * 指定した透過色をAlphaチャンネルに反映し、透過画像に変換します
	 *
	 * @param src 変換を行うイメージ
	 * @param color 透過色
	 * @return 変換されたイメージ
	 */
	public static BufferedImage invisible(BufferedImage src, Color color)
	{
		// The result is always ARGB. A pixel equal to color, alpha included, becomes fully
		// transparent 0. Every other pixel is copied as is.
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for(int xx = 0; xx < src.getWidth(); xx++)
			for(int yy = 0; yy < src.getHeight(); yy++)
				if(src.getRGB(xx, yy) == color.getRGB())
					dst.setRGB(xx, yy, 0x00000000);
				else
					dst.setRGB(xx, yy, src.getRGB(xx, yy));
		return dst;
	}

	/**
	 * 指定した座標が指定した範囲内に存在するかどうかを判定します
	 *
	 * @param cx 座標のx座標
	 * @param cy 座標のy座標
	 * @param x 範囲内のx座標の最小値
	 * @param y 範囲内のy座標の最小値
	 * @param width 範囲の幅
	 * @param height 範囲の高さ
	 * @return 座標が範囲内に存在するかどうか
	 */
	public static boolean isIn(int cx, int cy, int x, int y, int width, int height)
	{
		// Half-open range: x=10 with width=5 accepts cx 10 to 14 but not 15.
		if(x <= cx && y <= cy && cx < x + width && cy < y + height)
			return true;
		return false;
	}

	/**
	 * 可変長の値からなる配列を出力します
	 *
	 * @param <E> 値のクラス型
	 * @param es 配列とする値
	 * @return 入力された可変長の値から成る配列
	 */
	public static <E> E[] list(E... es)
	{
		// Returns the varargs array itself. A caller passing an array gets that same array back.
		return es;
	}

	/**
	 * 二点間の直線上の座標を抽出します
	 *
	 * @param start 始点の座標
	 * @param end 終点の座標
	 * @return 二点間の直線上にある座標の集合
	 */
	public static ArrayList<Point> los(Point start, Point end)
	{
		// The start point is excluded and the end point included. Equal points give an empty list.
		// A tie in width and height takes the y-major branch.
		ArrayList<Point> list = new ArrayList<>();
		// Deltas are doubled so the error term stays an integer, and it starts at half a step.
		// Example: (0,0) to (3,1) gives (1,0), (2,1), (3,1), and (0,0) to (10,1) steps y at x 5.
		int width = Math.abs(end.x - start.x) * 2;
		int height = Math.abs(end.y - start.y) * 2;
		int vx = Integer.signum(end.x - start.x);
		int vy = Integer.signum(end.y - start.y);
		Point now = new Point(start);
		if(width > height)
		{
			int f = height - width / 2;
			while(now.x != end.x)
			{
				if(f >= 0)
				{
					now.y += vy;
					f -= width;
				}
				now.x += vx;
				f += height;
				list.add((Point)now.clone());
			}
			return list;
		}
		else
		{
			int f = width - height / 2;
			while(now.y != end.y)
			{
				if(f >= 0)
				{
					now.x += vx;
					f -= height;
				}
				now.y += vy;
				f += width;
				list.add((Point)now.clone());
			}
			return list;
		}
	}

	/**
	 * 値内の指定した要素のテキストを抽出します
	 *
	 * @param target 抽出対象の文字列
	 * @param tag 抽出するタグ
	 * @return 選択されたタグ内のテキスト
	 */
	public static String[] peckElement(String target, String tag)
	{
		ArrayList<String> list = new ArrayList<>();
		String start_tag = "<" + tag + ">";
		String end_tag = "</" + tag + ">";
		int s = 0;
		while(true)
		{
			// Only exact "<tag>" openings match, so a tag carrying attributes is never found.
			int start = target.indexOf(start_tag, s);
			int end = target.indexOf(end_tag, start);
			if(start < 0 || end < 0)
				break;
			String[] names = peckTag(target.substring(0, start));
			int s2 = 0;
			int e2 = 0;
			for(String t: names)
			{
				s2 += Existence(target.substring(0, start), "<" + t + ">");
				e2 += Existence(target.substring(0, start), "</" + t + ">");
			}
			// The opening and closing counts of every tag before this match differ, so the match
			// sits inside another element and is skipped. Only top-level elements are returned:
			// "<b><a>1</a></b>" yields nothing for "a".
			if(s2 != e2)
			{
				s = end + end_tag.length();
				continue;
			}
			// Extends end past nested same-name elements: "<a><a>x</a></a>" for "a" yields
			// "<a>x</a>".
			// An opening tag with no closing tag left ends the search.
			while(end >= 0 && Existence(target.substring(start + start_tag.length(), end), start_tag) != Existence(target.substring(start + start_tag.length(), end), end_tag))
			{
				end = target.indexOf(end_tag, end + end_tag.length());
			}
			if(end < 0)
				break;
			if(start >= 0 && start < target.length() && start <= end && end < target.length())
			{
				String text = target.substring(start + start_tag.length(), end);
				list.add(text);
			}
			s = end + end_tag.length();
		}
		return list.toArray(new String[]
		{});
	}

	/**
	 * 文字列内のタグ名を抽出して出力します
	 *
	 * @param source 解析対象の文字列
	 * @return 解析対象から発見されたタグ
	 */
	public static String[] peckTag(String source)
	{
		// A HashSet, so names come back without duplicates and in no fixed order.
		Set<String> tags = new HashSet<>();
		int skip = 0;
		while(true)
		{
			int start = source.indexOf("<", skip);
			int end = source.indexOf(">", start);
			if(start < 0 || end < 0)
				break;
			String tag = source.substring(start + 1, end);
			// "</x>" and "<x>" both give the name "x".
			if(tag.startsWith("/"))
				tag = tag.substring(1, tag.length());
			// A candidate that still contains "<" is dropped.
			if(!tag.contains("<"))
				tags.add(tag);
			skip = end;
		}
		return tags.toArray(new String[]
		{});
	}

	/**
	 * コンポーネントの ツリー構造をコンポーネント情報付きで出力します
	 * 
	 * @param comp 開始するコンポーネント
	 * @param cnt 組み込まれているコンポーネント順序
	 */
	public static void pushState(Component comp, int cnt)
	{
		// cnt is the indent depth, one tab per level. Children print depth-first below their
		// container.
		for(int c = 0; c < cnt; c++)
			System.out.print("\t");
		System.out.println(comp);
		if(comp instanceof Container)
			for(Component component: ((Container)comp).getComponents())
				pushState(component, cnt + 1);
	}

	/**
	 * ランダムな整数値を生成します
	 *
	 * @param i 生成される範囲の値
	 * @return 生成された整数値
	 */
	public static int random(int i)
	{
		// For positive i the result is 0 to i-1. For i=0 it is always 0.
		return (int)(Math.random() * i);
	}

	/**
	 * 可変長引数内から一つの値をランダムに選択します
	 *
	 * @param <E> 値のクラス型
	 * @param es 選択の対象となる値
	 * @return 選択された値
	 */
	public static <E> E randomValue(E... es)
	{
		// es needs at least one value.
		return es[(int)(es.length * Math.random())];
	}

	/**
	 * 指定したストリームからテキストを読み取ります
	 *
	 * @param reader ストリーム
	 * @return ストリームから読み込まれたテキスト
	 * @throws IOException テキストの読み込みに失敗した場合
	 */
	public static String readText(BufferedReader reader) throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		// Reads to the end of the stream. Lines are rejoined with '\n', and no newline follows the
		// last one.
		String line = reader.readLine();
		while(line != null)
		{
			buffer.append(line);
			line = reader.readLine();
			if(line != null)
				buffer.append('\n');
		}
		return buffer.toString();
	}

	/**
	 * 対話画面の要素を内包したフレームを再帰的にループし、自身を含む親フレームと共に情報を表示させます
	 *
	 * @param current 操作するコンポーネント
	 */
	public static void search(Component current)
	{
		// Prints the component and then each ancestor up to the top with no parent.
		while(current != null)
		{
			System.out.println(current);
			current = current.getParent();
		}
	}

	/**
	 * 指定した画像の縦横を入れ替えます
	 *
	 * @param src 変換を行う画像
	 * @return 変換された画像
	 */
	public static BufferedImage reverse(BufferedImage src)
	{
		// Transposes across the main diagonal, with (x,y) going to (y,x). A 4x2 image becomes 2x4.
		// A custom type cannot be made anew, so that result is ARGB.
		BufferedImage dst = new BufferedImage(src.getHeight(), src.getWidth(), src.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : src.getType());
		for(int y = 0; y < src.getHeight(); y++)
			for(int x = 0; x < src.getWidth(); x++)
				dst.setRGB(y, x, src.getRGB(x, y));
		return dst;
	}

	/**
	 * 指定した色の反転色を出力します
	 *
	 * @param color 反転対象の色
	 * @return 反転後の色
	 */
	public static Color reverseColor(Color color)
	{
		// Flips the RGB bits and forces full alpha: 0x112233 becomes 0xeeddcc.
		return new Color(~color.getRGB() | 0xff000000);
	}

	/**
	 * パスワードを入力するコンポーネントが存在するダイアログを表示します
	 *
	 * @param title ダイアログのタイトル
	 * @param message ダイアログ内に表示するテキスト
	 * @return 入力されたパスワード
	 */
	public static char[] showPasswordDialog(String title, Object message)
	{
		return showPasswordDialog(null, title, message);
	}

	/**
	 * パスワードを入力するコンポーネントが存在するダイアログを表示します
	 *
	 * @param frame ダイアログを表示する元になる親フレーム
	 * @param title ダイアログのタイトル
	 * @param message ダイアログ内に表示するテキスト
	 * @return 入力されたパスワード
	 */
	public static char[] showPasswordDialog(Component frame, String title, Object message)
	{
		JPasswordField pass = new JPasswordField(16);
		pass.setEchoChar('*');
		// The password field is option 0, so the OK button is option 1.
		if(JOptionPane.showOptionDialog(frame, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, Arrays.asList(pass, "OK").toArray(), "OK") == 1)
			return pass.getPassword();
		return null;
	}

	/**
	 * 選択肢ダイアログを表示します
	 *
	 * @param <E> 選択肢として利用するオブジェクトのクラス型
	 * @param comp ダイアログを表示する元になるコンポーネント
	 * @param message ダイアログ内に表示するテキスト
	 * @param title ダイアログのタイトル
	 * @param values 選択肢となるオブジェクトの集合
	 * @return 選択されたオブジェクト
	 */
	public static <E> E showSelectDialog(Component comp, String message, String title, E[] values)
	{
		// A closed dialog gives JOptionPane.CLOSED_OPTION (-1), and then null.
		int index = JOptionPane.showOptionDialog(comp, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, values, null);
		return index < 0 ? null : values[index];
	}

	/**
	 * 選択肢ダイアログを表示します
	 *
	 * @param comp ダイアログを表示する元になるコンポーネント
	 * @param message ダイアログ内に表示するテキスト
	 * @param title ダイアログのタイトル
	 * @param commands 選択肢のテキスト
	 * @return 選択された番号
	 */
	public static int showSelectDialog(Component comp, String message, String title, String... commands)
	{
		// Returns the index of the chosen command, or JOptionPane.CLOSED_OPTION (-1) when the
		// dialog is closed.
		return JOptionPane.showOptionDialog(comp, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, commands, null);
	}

	/**
	 * 指定されたイメージを左上から右下に向けて、指定した範囲で分割します
	 *
	 * @param image 分割するイメージ
	 * @param width 分割する幅
	 * @param height 分割する高さ
	 * @return 分割し終わったイメージ
	 */
	public static BufferedImage[][] split_from_left(BufferedImage image, int width, int height)
	{
		// width and height are the numbers of columns and rows, not pixel sizes. The result is
		// indexed [row][column]. A 100 px image cut into 3 columns gives 33 px tiles at 0, 33 and
		// 66, and the last pixel column is left out.
		BufferedImage[][] list = new BufferedImage[height][width];
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++)
				list[y][x] = image.getSubimage(x * image.getWidth() / width, y * image.getHeight() / height, image.getWidth() / width, image.getHeight() / height);
		return list;
	}

	/**
	 * 指定されたイメージを左上から列ごとに下方向へ向けて、指定した範囲で分割します
	 *
	 * @param image 分割するイメージ
	 * @param width 分割する幅
	 * @param height 分割する高さ
	 * @return 分割し終わったイメージ
	 */
	public static BufferedImage[][] split_from_top(BufferedImage image, int width, int height)
	{
		// Gives the same tiles as split_from_left; only the visiting order differs.
		BufferedImage[][] list = new BufferedImage[height][width];
		for(int x = 0; x < width; x++)
			for(int y = 0; y < height; y++)
				list[y][x] = image.getSubimage(x * image.getWidth() / width, y * image.getHeight() / height, image.getWidth() / width, image.getHeight() / height);
		return list;
	}

	/**
	 * セミコロン区切りのファイルパスをURLに変換し、空白区切りで結合して返します
	 *
	 * @param values xxx.jar;yyy.jar形式の文字列
	 * @return xxx.jar yyy.jar形式の文字列
	 * @throws Exception URL宣言に失敗した場合
	 */
	public static String URLs(String values) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		// "a.jar;b.jar" becomes two file: URLs separated by one space. Relative paths are resolved
		// against the working directory by toURI.
		Iterator<String> i = Arrays.asList(values.split(";")).iterator();
		while(i.hasNext())
		{
			buffer.append(new File(i.next()).toURI().toURL());
			if(i.hasNext())
				buffer.append(' ');
		}
		return buffer.toString();
	}
}

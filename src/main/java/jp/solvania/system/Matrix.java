/*
 * Static helpers for vectors and matrices held as double arrays, mostly two- and
 * three-dimensional, plus 2D geometry on java.awt.Point. Point pairs become vectors through
 * getVector, and getNormalizeVector, getHeight and getUnitVector build on getRange,
 * getInnerProduct and getScaleVector, while getOuterProduct reuses det on 2x2 pairs. Array results
 * are new arrays, except vector's, and no call keeps state for the next.
 */
package jp.solvania.system;

import java.awt.Point;

/**
 * 行列を用いた計算などをサポートするクラスです。<br>
 * このクラスはstaticメソッドのみ提供します。(インスタンス不可)
 *
 */
public final class Matrix {
	public static final double D3NULL_MATRIX[][] = {{0,0,0},{0,0,0},{0,0,0}};
	public static final double D3NULL_VECTOR[] = {0.0, 0.0, 0.0};

	/**
	 * Index names for the components of a vector array.
	 */
	public static final int X = 0;
	public static final int Y = 1;
	public static final int Z = 2;

	/**
	 * 行列式を算出します。<br>
	 * このメソッドはn重配列を受け付けます。<br>
	 */
	public static double det(double[]... matrix) {
		// When the last row's length differs from the row count, 0 is returned at once, for
		// example for 2 rows of 3 columns.
		if(matrix.length != matrix[matrix.length-1].length) {
			return 0;
		}

		double buf,out = 0;
		// Two rows take the 2x2 formula; for b = {{1,2},{3,4}} this gives 1*4 - 2*3 = -2, which
		// main prints.
		if(matrix.length <= 2) {
			out = matrix[0][0]*matrix[1][1] - matrix[0][1]*matrix[1][0];
		} else if(matrix.length > 3 && matrix.length == matrix[0].length) {
			// From 4x4 up, the wrapped diagonals no longer give the determinant, so it expands along
			// row 0 into minors.
			for(int col=0; col<matrix.length; col++) {
				double[][] minor = new double[matrix.length-1][matrix.length-1];
				for(int row=1; row<matrix.length; row++) {
					for(int c=0, m=0; c<matrix.length; c++) {
						if(c != col) minor[row-1][m++] = matrix[row][c];
					}
				}
				// Signs alternate +, -, +, ... by column, and each minor recurses until it reaches
				// the 3x3 branch.
				out += (col%2 == 0 ? 1 : -1) * matrix[0][col] * det(minor);
			}
		} else if(matrix.length == matrix[0].length) {

			// A 3x3 matrix uses the rule of Sarrus: this loop adds the products along the three
			// wrapped diagonals matrix[(cnt+k)%3][k], for example m[1][0]*m[2][1]*m[0][2] for
			// cnt=1.
			for(int cnt=0; cnt<matrix.length; cnt++) {
				buf = 1.0;
				for(int shift=0; shift<matrix.length; shift++) {
					buf *= matrix[(cnt+shift)%matrix.length][shift];
				}
				out += buf;
			}
			// Subtracts the products along the n wrapped anti-diagonals matrix[(cnt-k)%n][k].
			for(int cnt=0; cnt<matrix.length; cnt++) {
				buf = 1.0;
				for(int shift = matrix.length-1; shift>=0; shift--) {
					// Adding n before the modulus keeps the row index non-negative; with n=3,
					// cnt=0 and shift=2 read row 1.
					buf *= matrix[(cnt-shift+matrix.length)%matrix.length][shift];
				}
				out -= buf;
			}
		}
		return out;
	}

	/**
	 * ２つのベクトルの外積を求めます。<br>
	 */
	public static double getCrossProduct(double[] v1, double[] v2) {
		// The z component of the cross product of two 2D vectors, whose sign tells which side of
		// v1 v2 lies on; (1,0) and (0,1) give 1.
		return v1[0]*v2[1] - v2[0]*v1[1];
	}

	/**
	 * 指定された点が辺からどのくらいの高さか算出します。<br>
	 */
	public static double getHeight(Point a, Point b, Point c) {
		// Signed distance of b from the line through a and c, found by projecting ab onto the unit
		// normal of ac. For a=(0,0), c=(2,0), b=(1,3) the normal is (0,1) and the result is 3; b
		// on the other side gives a negative value.
		double[] wN = getNormalizeVector(a, c);
		double[] wVector = getVector(a, b);
		return getInnerProduct(wVector, wN);
	}

	/**
	 * ２つのベクトルの内積を求めます。<br>
	 */
	public static double getInnerProduct(double[] v1, double[] v2) {
		double out = 0;
		// The loop runs over v1's length, so v2 must be at least as long.
		for(int cnt=0; cnt<v1.length; cnt++) {
			out += v1[cnt]*v2[cnt];
		}
		return out;
	}

	/**
	 * 指定した2点の法線ベクトルを求めます。<br>
	 * 指定した2点は線対称になります。
	 * @param a n次元ベクトルの開始点。
	 * @param b n次元ベクトルの終了点。
	 * @return 指定した線と90度の角度を持つベクトル。
	 */
	public static double[] getNormalizeVector(Point a, Point b) {
		double[] normalize = getVector(a, b);
		double len = getRange(normalize);
		// Turns (dx, dy) by 90 degrees to (-dy, dx) and divides by the length; when a and b are
		// the same point the length is 0 and both components become NaN.
		return new double[]{-normalize[1]/len, normalize[0]/len};
	}

	/**
	 * ３次元の２つのベクトルの外積を求めます。<br>
	 */
	public static double[] getOuterProduct(double[] v1, double[] v2) {
		// Each component is the 2x2 determinant of the other two coordinates in cyclic order
		// (y,z), (z,x), (x,y), which gives the 3D cross product v1 x v2.
		double[] v_x1 = {v1[1], v1[2]};
		double[] v_x2 = {v2[1], v2[2]};
		double[] v_y1 = {v1[2], v1[0]};
		double[] v_y2 = {v2[2], v2[0]};
		double[] v_z1 = {v1[0], v1[1]};
		double[] v_z2 = {v2[0], v2[1]};
		double[] out = {det(v_x1, v_x2), det(v_y1, v_y2), det(v_z1, v_z2)};
		return out;
	}

	/**
	 * 指定されたベクトルの始点からの距離を算出します。<br>
	 */
	public static double getRange(double a[]) {
		double out = 0;
		for (double b : a) {
			// Euclidean length as the square root of the sum of squares; {3,4} gives 5.
			out += Math.pow(b, 2);
		}
		return Math.sqrt(out);
	}

	/**
	 * 指定された量分拡大したベクトルを取得します。
	 */
	public static double[] getScaleVector(double[] src, double scale) {
		// Cloned so the caller's array is left unchanged.
		double[] dst = src.clone();
		for(int cnt =0; cnt<dst.length; cnt++) {
			dst[cnt] *= scale;
		}
		return dst;
	}

	/***
	 * このメソッドは{@link #getScaleVector(double[], double)}を呼び出して実装しています。
	 */
	public static double[] getUnitVector(double a[]) {
		double[] out = new double[a.length];
		double range = getRange(a);
		// A zero or empty vector returns a zero-filled array of the same length instead of
		// dividing by zero.
		if(0 < range)
			out = getScaleVector(a, 1 / range);
		return out;
	}

	/***
	 * 指定したベクトルを2点によるベクトルに変換します。<br>
	 * @param start 開始点の座標。
	 * @param end 終了点の座標。
	 * @return ２次元のベクトル配列。
	 */
	public static double[] getVector(Point start, Point end) {
		// Point coordinates are ints, so the difference is taken in int before it is widened to
		// double.
		return new double[]{end.x - start.x, end.y-start.y};
	}

	/**
	 * Prints v times a as 29 and 34, the rows of a times b as 23 34 and 31 46, det(b) as -2, and
	 * the unit vector of (9,3), about 0.949 and 0.316.
	 */
	public static void main(String[] args) {
		double[][] a = {{5,6},{7,8}};
		double[][] b = {{1,2},{3,4}};
		double[] v = {3,2};

		for(double x : MatrixTimeVector(a, v)) {
			System.out.println(x);
		}

		for(double[] y : MatrixTimeMatrix(a, b)) {
			for(double x : y) {
				System.out.print(x+" ");
			}
			System.out.println();
		}

		System.out.println(det(b));

		double test[] = {9,3};
		double[] test2 = getUnitVector(test);
		for(double t : test2)
			System.out.println(t);
	}

	/**
	 * 行列の引き算をします。<br>
	 */
	public static double[][] MatrixMinusMatrix(double[][] A, double[][] B) {
		// Sizes come from A, so B must have at least as many rows and columns; elements are
		// subtracted pairwise.
		double out[][] = new double[A.length][A[0].length];
		for(int cntY=0; cntY<A.length; cntY++) {
			for(int cntX=0; cntX<A[cntY].length; cntX++) {
				out[cntY][cntX] = A[cntY][cntX] - B[cntY][cntX];
			}
		}
		return out;
	}

	/**
	 * 行列の足し算をします。<br>
	 */
	public static double[][] MatrixPlusMatrix(double[][] A, double[][] B) {
		// Same shape rule as the subtraction: B is read at every index of A.
		double out[][] = new double[A.length][A[0].length];
		for(int cntY=0; cntY<A.length; cntY++) {
			for(int cntX=0; cntX<A[cntY].length; cntX++) {
				out[cntY][cntX] = A[cntY][cntX] + B[cntY][cntX];
			}
		}
		return out;
	}

	/**
	 * 行列の掛け算をします。<br>
	 */
	public static double[][] MatrixTimeMatrix(double m1[][], double m2[][]) {
		double[][] out = new double[m1.length][];
		for(int cnt=0; cnt<m1.length; cnt++) {
			// Row cnt is m1[cnt] times m2, so the result is m1 x m2. With a and b from main, the
			// first row is (23, 34).
			out[cnt] = MatrixTimeVector(m2, m1[cnt]);
		}
		return out;
	}

	/**
	 * ベクトルと行列の掛け算
	 */
	public static double[] MatrixTimeVector(double m[][], double v[]) {
		double[] out = new double[m.length];
		for(int cnt=0; cnt<m.length; cnt++) {
			for (int shift = 0; shift < m[cnt].length; shift++) {
				// Sums v[shift] * m[shift][cnt], so the result is the row vector v times m, not m
				// times v. For m = {{5,6},{7,8}} and v = (3,2) this gives 3*5+2*7 = 29 and 3*6+2*8
				// = 34. The loop bounds assume m is square.
				out[cnt] += v[shift] * m[shift][cnt];
			}
		}
		return out;
	}

	/**
	 * 指定した値によってベクトルを回転させます。
	 * @param src ベクトル座標。
	 * @param angle 回転させる量。
	 */
	public static double[] rotation(double[] src, double angle) {
		// Counterclockwise rotation by angle in radians: (x cos - y sin, x sin + y cos).
		double[] dst = {
				-Math.sin(angle)*src[1]+Math.cos(angle)*src[0],
				Math.cos(angle)*src[1]+Math.sin(angle)*src[0]
		};
		// The rotated vector is made unit length and scaled back by len, so its length stays the
		// one computed here.
		double len = getRange(dst);
		dst = getUnitVector(dst);
		dst = getScaleVector(dst, len);
		return dst;
	}

	/**
	 * ベクトルにするためのメソッドです。
	 * @param b ベクトル座標を引数として渡すとここに帰ってきます。
	 */
	public static double[] vector(double... b) {
		// Returns the varargs array itself: vector(1, 2) builds {1, 2}, while passing an existing
		// array returns that same array.
		return b;
	}

	/**
	 * ベクトルの引き算をします。
	 */
	public static double[] VectorMinusVector(double[] v1, double[] v2) {
		// The length comes from v1, so v2 must be at least as long.
		double[] out = new double[v1.length];
		for(int cnt=0; cnt<out.length; cnt++) {
			out[cnt] = v1[cnt] - v2[cnt];
		}
		return out;
	}
	/**
	 * ベクトルの足し算をします。
	 */
	public static double[] VectorPlusVector(double[] v1, double[] v2) {
		// Element-wise sum with the same length rule as the subtraction.
		double[] out = new double[v1.length];
		for(int cnt=0; cnt<out.length; cnt++) {
			out[cnt] = v1[cnt] + v2[cnt];
		}
		return out;
	}
	/**
	 * ベクトルのかけ算
	 */
	public static double[] VectorTimeVector(double v1[], double v2[]) {
		// Element-wise product; vectors of different lengths give null rather than an exception.
		if(v1.length != v2.length)
			return null;
		double[] output = new double[v1.length];
		for(int cnt=0; cnt<output.length; cnt++) {
			output[cnt] = v1[cnt] * v2[cnt];
		}
		return output;
	}

	private Matrix() { }
}

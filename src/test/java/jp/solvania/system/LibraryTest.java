/*
 * Checks a few helpers: Matrix determinants and products, the points ExtraMethod.los gives for a
 * shallow line, that drawStringCenter centres each row of a two-row string on its own, and that
 * XMLManager.creation builds a Sample from XML text.
 */
package jp.solvania.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LibraryTest {

	public interface Sample {
		int[] values();

		String name();
	}

	@Test
	void determinantsAndProductsOfMatrices() {
		// Expanding along the first row: 1·(50−48) − 2·(40−42) + 3·(32−35) = 2 + 4 − 9 = −3.
		assertEquals(-3, Matrix.det(new double[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 10 } }), 1e-9);
		// The middle block gives 3·4 = 12, and the corner block {{2,1},{1,−1}} gives −3, so −36.
		assertEquals(-36, Matrix.det(new double[][] { { 2, 0, 0, 1 }, { 0, 3, 0, 0 }, { 0, 0, 4, 0 }, { 1, 0, 0, -1 } }), 1e-9);
		double[][] a = { { 5, 6 }, { 7, 8 } };
		double[][] b = { { 1, 2 }, { 3, 4 } };
		// First row of a·b: 5·1+6·3 = 23 and 5·2+6·4 = 34.
		assertArrayEquals(new double[] { 23, 34 }, Matrix.MatrixTimeMatrix(a, b)[0]);
	}

	@Test
	void aShallowLineStepsHalfWayAlong() {
		List<Point> line = ExtraMethod.los(new Point(0, 0), new Point(10, 1));
		// The fourth and fifth points are (4,0) and (5,1), so y steps up between x 4 and 5, half
		// way along the run of 10.
		assertEquals(Arrays.asList(new Point(4, 0), new Point(5, 1)), line.subList(3, 5));
	}

	@Test
	void eachRowOfACentredStringIsCentredOnItsOwn() {
		BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 20));
		g.setColor(Color.WHITE);
		// The second row is a single M; lit pixels in the second row band must centre near x 200,
		// not near the left edge of the wide first row.
		ExtraMethod.drawStringCenter(g, "MMMMMMMMMMMM\nM", 200, 0);
		int height = g.getFontMetrics().getHeight();
		int left = 400, right = 0;
		for (int x = 0; x < 400; x++)
			for (int y = height; y < 2 * height; y++)
				if (image.getRGB(x, y) != Color.BLACK.getRGB()) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		assertEquals(200, (left + right) / 2, 4);
	}

	@Test
	void proxiesReadPrimitiveArraysAndAbsentElements() {
		Sample sample = XMLManager.creation("<Sample><values><1>3</1><1>4</1></values></Sample>", Sample.class);
		assertArrayEquals(new int[] { 3, 4 }, sample.values());
		assertNull(sample.name());
	}
}

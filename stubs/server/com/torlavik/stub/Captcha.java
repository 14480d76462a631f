package com.torlavik.stub;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A 12306-style picture captcha: a 293x190 PNG with a question strip 30 px high on top and 8 cells
 * below in 4 columns and 2 rows (the layout PassCodeView expects). The strip shows a target shape;
 * the answer is every cell holding that shape (one to three of them).
 *
 * The app sends the answer as the labels of the picked cells, in cell order, joined by ","; LABELS
 * are the app's codeLabels (res/values/arrays.xml): cell centres below the strip, as 12306 counts
 * them.
 */
final class Captcha {

    static final int WIDTH = 293;
    static final int HEIGHT = 190;
    static final int STRIP = 30;
    static final String[] LABELS = {
            "35,35", "105,35", "175,35", "245,35",
            "35,105", "105,105", "175,105", "245,105"};

    private static final String[] SHAPES = {"circle", "square", "triangle", "diamond"};
    private static final Color[] COLORS = {
            new Color(0xD3, 0x2F, 0x2F), new Color(0x19, 0x76, 0xD2),
            new Color(0x38, 0x8E, 0x3C), new Color(0xF5, 0x7C, 0x00)};

    final int target;
    final int[] cellShapes = new int[8];
    final byte[] png;

    Captcha(Random random) {
        target = random.nextInt(SHAPES.length);
        int matches = 1 + random.nextInt(3);
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 8; i++) cells.add(i);
        java.util.Collections.shuffle(cells, random);
        for (int k = 0; k < 8; k++) {
            int cell = cells.get(k);
            cellShapes[cell] = k < matches ? target
                    : (target + 1 + random.nextInt(SHAPES.length - 1)) % SHAPES.length;
        }
        png = draw(random);
    }

    /** Indexes (0-7) of the cells to pick, in order. */
    int[] answerCells() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < 8; i++) if (cellShapes[i] == target) result.add(i);
        return result.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The code string the app sends when exactly the right cells are picked. */
    String answer() {
        StringBuilder sb = new StringBuilder();
        for (int cell : answerCells()) {
            if (sb.length() > 0) sb.append(",");
            sb.append(LABELS[cell]);
        }
        return sb.toString();
    }

    boolean check(String code) {
        return answer().equals(code == null ? "" : code.replace(" ", ""));
    }

    private byte[] draw(Random random) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF5, 0xF5, 0xF5));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        // Question strip: the target shape, and the question where a font can show it.
        g.setColor(new Color(0xFF, 0xF3, 0xE0));
        g.fillRect(0, 0, WIDTH, STRIP);
        String question = "请点击下图中所有的";
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 14);
        int x = 8;
        if (font.canDisplayUpTo(question) == -1) {
            g.setFont(font);
            g.setColor(Color.DARK_GRAY);
            g.drawString(question, x, 20);
            x += g.getFontMetrics().stringWidth(question) + 8;
        }
        g.setColor(COLORS[target]);
        g.fill(shape(target, x + 11, STRIP / 2, 10));
        float cellWidth = WIDTH / 4f;
        float cellHeight = (HEIGHT - STRIP) / 2f;
        for (int i = 0; i < 8; i++) {
            float left = (i % 4) * cellWidth;
            float top = STRIP + (i / 4) * cellHeight;
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Float(left + 2, top + 2, cellWidth - 4, cellHeight - 4));
            g.setColor(COLORS[random.nextInt(COLORS.length)]);
            g.fill(shape(cellShapes[i], (int) (left + cellWidth / 2), (int) (top + cellHeight / 2),
                    22 + random.nextInt(8)));
        }
        g.setColor(new Color(0xBD, 0xBD, 0xBD));
        g.setStroke(new BasicStroke(1));
        g.drawLine(0, STRIP, WIDTH, STRIP);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Shape shape(int kind, int cx, int cy, int r) {
        switch (kind) {
            case 0:
                return new Ellipse2D.Float(cx - r, cy - r, 2 * r, 2 * r);
            case 1:
                return new Rectangle2D.Float(cx - r * 0.85f, cy - r * 0.85f, r * 1.7f, r * 1.7f);
            case 2:
                return new Polygon(new int[]{cx, cx + r, cx - r}, new int[]{cy - r, cy + r, cy + r}, 3);
            default:
                return new Polygon(new int[]{cx, cx + r, cx, cx - r}, new int[]{cy - r, cy, cy + r, cy}, 4);
        }
    }
}

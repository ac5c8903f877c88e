/*
 * Builds a 360x480 PNG image for the cards from Game.getCards by asking the user, card by card,
 * for a picture and a place to save. Each card goes through a yes/no prompt, an open dialog for
 * the picture, drawing of the card's text fields and then a save dialog, in that order. One
 * JFileChooser is shared by all of these dialogs. Text is laid out with ExtraMethod's drawing
 * helpers, and a row counter carries the position from one section to the next. An exception for
 * one card is printed and the loop moves on to the next card.
 */
package jp.solvania.generator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import jp.solvania.game.Game;
import jp.solvania.game.card.Card;
import jp.solvania.game.card.ability.Ability;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.system.ExtraMethod;

public class CardImageGenerator {
   /**
    * The images drawn come from ImageIO.read as BufferedImages already in memory, so drawImage
    * draws them at once and this observer's answer has no effect.
    */
   private static final ImageObserver observer = new ImageObserver() {
      public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
         return true;
      }
   };

   public static void main(String[] args) {
      JFileChooser chooser = new JFileChooser();
      // Only the custom filter is offered. It accepts directories so the user can still browse,
      // since && binds before || in its test.
      chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
      chooser.addChoosableFileFilter(new FileFilter() {
         public boolean accept(File f) {
            return f.getAbsolutePath().endsWith(".png") && f.isFile() || f.isDirectory();
         }

         public String getDescription() {
            return "画像データ";
         }
      });

      for(Card card : Game.getCards().values()) {
         try {
            // The top half, y 0 to 240, holds the chosen picture and the bottom half holds the
            // text background and the text.
            BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2d = (Graphics2D)img.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // A No answer skips this card without asking for an image.
            if(JOptionPane.showConfirmDialog(null, card.name() + "のイメージを選んでください", "CardImageGenerator", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
               continue;
            }

            // 画像の選択を取り消した時点で生成全体を終了する
            if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
               // The picture is stretched to 360x240 whatever its own size or aspect ratio is.
               g2d.drawImage(ImageIO.read(chooser.getSelectedFile()), 0, 0, 360, 240, observer);
               g2d.drawImage(ImageIO.read(ClassLoader.getSystemResource("grp/text.png")), 0, 240, 360, 240, observer);

               g2d.setColor(Color.BLACK);
               // If no font family of this name exists, Java substitutes the Dialog font.
               g2d.setFont(new Font("FixidSys", Font.BOLD, 14));
               FontMetrics metrics = g2d.getFontMetrics();
               // c counts text rows below y=240: the name is row 0, features row 1 and cost row 2.
               // Each section header takes a row, and skill and ability text then advance c by the
               // rows each one wraps to.
               int c = 0;
               // x 180 is the middle of the 360-pixel card, so the name is centred.
               ExtraMethod.drawStringCenter(g2d, card.name(), 180, 240, c++);
               StringBuffer buf = new StringBuffer();
               // Features are joined with " / ", so {"A", "B"} gives "特徴:A / B".
               Iterator<String> i = Arrays.asList(card.feature()).iterator();
               buf.append("特徴:");

               while(i.hasNext()) {
                  buf.append(i.next());
                  if(i.hasNext()) {
                     buf.append(" / ");
                  }
               }

               ExtraMethod.drawString(g2d, buf.toString(), 12, 240, c++);
               buf = new StringBuffer();
               buf.append("コスト:");
               // Costs are joined with " & ", and an empty cost array gives "コスト:無し".
               if(card.cost().length > 0) {
                  Iterator<String> cost = Arrays.asList(card.cost()).iterator();

                  while(cost.hasNext()) {
                     buf.append(cost.next());
                     if(cost.hasNext()) {
                        buf.append(" & ");
                     }
                  }
               } else {
                  buf.append("無し");
               }

               ExtraMethod.drawString(g2d, buf.toString(), 12, 240, c++);
               if(card.skills().length > 0) {
                  ExtraMethod.drawString(g2d, "[Skill]", 12, 240, c++);
               }

               for(Skill skill : card.skills()) {
                  // The width 348 is the card width less the 12-pixel left margin. drawStringSplit
                  // returns the rows it drew, so a skill that wraps to 2 rows adds 2 to c before
                  // the next one.
                  c += ExtraMethod.drawStringSplit(g2d, 12, 240 + metrics.getHeight() * c, 348, skill.name() + ":" + skill.text());
               }

               if(card.abilities().length > 0) {
                  ExtraMethod.drawString(g2d, "[Ability]", 12, 240, c++);
               }

               for(Ability ability : card.abilities()) {
                  c += ExtraMethod.drawStringSplit(g2d, 12, 240 + metrics.getHeight() * c, 348, ability.name() + ":" + ability.text());
               }

               String power = "パワー:" + card.power();
               // Power is right-aligned at x = 360 minus its width, on the bottom row, and rarity
               // sits at the left margin of the same row.
               ExtraMethod.drawString(g2d, power, 360 - metrics.stringWidth(power), 480 - metrics.getHeight(), 0);
               String rare = "レア:" + card.rare();
               ExtraMethod.drawString(g2d, rare, 12, 480 - metrics.getHeight(), 0);
               g2d.dispose();
               // The save dialog offers "<card name>.png" and uses the same png filter. Cancelling
               // it discards this image but the loop still goes on.
               chooser.setSelectedFile(new File(card.name() + ".png"));
               if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                  ImageIO.write(img, "png", chooser.getSelectedFile());
               }
               // This continue skips the break below, so only a cancelled picture choice ends the
               // loop.
               continue;
            }
         } catch (Exception exception) {
            // A failed image read or write abandons only this card.
            exception.printStackTrace();
            continue;
         }
         break;
      }
   }
}

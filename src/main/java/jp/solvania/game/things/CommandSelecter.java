/*
 * Shows the action menu for one monster during play. command() fills the list with an attack entry
 * and one entry per skill, then switches the mode to COMMAND, which both activity checks require.
 * Each controll pass works out which row the mouse is over. A click on a runnable row sets the
 * mode back to NONE and hands that command to a single background thread. draw reads the same row
 * index, so its highlight follows the last controll pass, and it also shows the monster's image,
 * its power change and the actions it is denied.
 */
package jp.solvania.game.things;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.solvania.application.ApplicationDefine;
import jp.solvania.application.Define;
import jp.solvania.application.Scene;
import jp.solvania.game.Action;
import jp.solvania.game.Game;
import jp.solvania.game.Step;
import jp.solvania.game.card.Monster;
import jp.solvania.game.card.skill.Skill;
import jp.solvania.game.engine.Input;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.things.commands.AttackCommand;
import jp.solvania.game.things.commands.Command;
import jp.solvania.game.things.commands.SkillCommand;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * モンスターの動作選択を行う。
 */

public class CommandSelecter implements Thing
{
	// Singletonクラス
	private static CommandSelecter instance = new CommandSelecter();
	public static CommandSelecter getInstance()
	{
		return instance;
	}
	
	/**
	 * Rebuilt on each command() call: entry 0 is always the attack, followed by the skills in the
	 * order monster.skills() yields them.
	 */
	private List<Command> commands = new ArrayList<Command>();

	/**
	 * One worker thread, so chosen commands run one after another in the order they were picked
	 * and never on the thread calling controll.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * Hovered row, or -1 when the mouse is over none; set in controll and read in draw.
	 */
	private int index;
	
	// 画像管理
	private ImageManager manager = ImageManager.getInstance();
	
	// 対象モンスター
	private Monster monster;
	
	private CommandSelecter()
	{
		
	}
		
	@Override
	public boolean c_activity()
	{
		return Scene.getScene() == Scene.GAME && Mode.getMode() == Mode.COMMAND && Game.getStep() == Step.PLAYING;
	}	
	
	@Override
	public void c_exit()
	{

	}		
	
	@Override
	public void c_init()
	{	
		
	}

	@Override
	public int c_level()
	{
		return 81;
	}

	/**								
	 * モンスターに対するコマンド選択に入る。
	 * @param monster モンスター
	 */	
	public void command(Monster monster)
	{
		// 他のモードがアクティブな時は動作しない。
		if (CardSelecter.getInstance().c_activity() || BattleWindow.getInstance().c_activity() || MonsterSelecter.getInstance().c_activity() || SummonManager.getInstance().c_activity())
		{
			// When any of the four other selecters reports itself active, the call returns without
			// touching the list, the monster or the mode.
			return;
		}
		
		this.monster = monster;
		
		// Clearing first keeps entries from a previously chosen monster out of the menu.
		this.commands.clear();		
		
		// 攻撃
		this.commands.add(new AttackCommand(monster));
		
		// スキル
		for (Skill skill : monster.skills())
		{
			this.commands.add(new SkillCommand(monster, skill));
		}

		// Set only after the list is complete, so the menu becomes active with all its entries in
		// place.
		Mode.setMode(Mode.COMMAND);
	}
	
	@Override
	public void controll(Map<Integer, Input> keys, Map<Integer, Input> mouses, Point mouse_point)
	{
		// ESCAPEキーで中断。
		if (keys.get(KeyEvent.VK_ESCAPE) == Input.PRESS || !monster.getField().contains(monster))
		{
			// The menu also closes when the monster is no longer on its field; the rest of this
			// pass still runs.
			Mode.setMode(Mode.NONE);
		}
		
		// Reset every pass so that moving off all rows clears the highlight.
		this.index = -1;
		
		FontMetrics metrics = panel.getFontMetrics(Define.NORMAL_FONT);
		
		for (int c = 0; c < this.commands.size(); c++)
		{
			Command command = this.commands.get(c);

			int width = metrics.stringWidth(command.getName());

			// 選択判定。
			if (ExtraMethod.isIn(mouse_point.x, mouse_point.y, ApplicationDefine.WINDOW.width * 3 / 4 - width / 2, ApplicationDefine.WINDOW.height / 4 + metrics.getHeight() * c, width, metrics.getHeight()))
			{
				// Rows are centred at three quarters of the window width and stacked from a
				// quarter of its height, one font height each, as wide as the name: row 2 spans
				// from height/4 + 2 × fontHeight down one more font height.
				this.index = c;
				continue;
			}
		}		

		if (this.index >= 0 && mouses.get(MouseEvent.BUTTON1) == Input.PRESS)
		{
			Command command = this.commands.get(this.index);
			// Commands that cannot run stay in the menu, faded by draw, but a click on them does
			// nothing.
			if (command.isRunnable())
			{
				// The mode leaves COMMAND before the command starts, so the menu stops taking
				// input while the command runs.
				Mode.setMode(Mode.NONE);
				
				// 決定
				this.executor.execute(command);
			}
		}
	}


	@Override
	public boolean d_activity()
	{
		return Scene.getScene() == Scene.GAME && Mode.getMode() == Mode.COMMAND && Game.getStep() == Step.PLAYING;
	}

	@Override
	public void d_exit()
	{

	}
	
	@Override
	public void d_init()
	{

	}	

	@Override
	public int d_level()
	{
		return 81;
	}

	@Override
	public void draw(Graphics2D g)
	{
		g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		
		BufferedImage img = this.manager.get(this.monster.img());
		g.drawImage(img, (ApplicationDefine.WINDOW.width / 2 - img.getWidth()) / 2, (ApplicationDefine.WINDOW.height - img.getHeight()) / 2, panel);
	
		g.setFont(Define.NORMAL_FONT);
		FontMetrics metrics = g.getFontMetrics();
		
		// パワーの出力。
		if (this.monster.getChangedPower() > 0)
		{
			g.setColor(Color.WHITE);
			// Positive changes get an explicit plus sign, negative ones carry their own minus from
			// String.valueOf, and zero prints nothing. The text sits at the image's lower right,
			// one font height above its bottom edge.
			ExtraMethod.drawString(g, "+" + String.valueOf(this.monster.getChangedPower()), (ApplicationDefine.WINDOW.width / 2 + img.getWidth()) / 2, (ApplicationDefine.WINDOW.height + img.getHeight()) / 2 - metrics.getHeight(), 0);
		}		
		if (this.monster.getChangedPower() < 0)
		{
			g.setColor(Color.WHITE);
			ExtraMethod.drawString(g, String.valueOf(this.monster.getChangedPower()), (ApplicationDefine.WINDOW.width / 2 + img.getWidth()) / 2, (ApplicationDefine.WINDOW.height + img.getHeight()) / 2 - metrics.getHeight(), 0);			
		}
				
		for (int c = 0; c < this.commands.size(); c++)
		{
			Command command = this.commands.get(c);

			// Half opacity marks commands that cannot run now, matching the click check in
			// controll.
			if (command.isRunnable())
			{
				g.setComposite(AlphaComposite.SrcOver);				
			}
			else
			{
				g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
			}

			// 選ばれているコマンドは色を変える。
			if (c == this.index)
			{				
				int width = metrics.stringWidth(command.getName());
				
				g.setColor(Color.BLUE);
				g.fillRect(ApplicationDefine.WINDOW.width * 3 / 4 - width / 2, ApplicationDefine.WINDOW.height / 4 + metrics.getHeight() * c, width, metrics.getHeight());
			
				// 説明の出力。
				g.setColor(Color.WHITE);
				// The hovered command's description wraps within the right half, starting from
				// mid-height.
				ExtraMethod.drawStringSplit(g, ApplicationDefine.WINDOW.width / 2, ApplicationDefine.WINDOW.height / 2, ApplicationDefine.WINDOW.width / 2, command.getText());
			}
			
			// コマンド名の出力。
			g.setColor(Color.WHITE);
			ExtraMethod.drawStringCenter(g, command.getName(), ApplicationDefine.WINDOW.width * 3 / 4, ApplicationDefine.WINDOW.height / 4, c);
		}
		
		g.setComposite(AlphaComposite.SrcOver);
		
		int d = 0;
		
		// Each denied action gets its icon with a cross drawn over it, in 32-pixel steps along the
		// top of the right half, so the third denied action goes at width/2 + 64. Allowed actions
		// leave no gap.
		for (Entry<Action, Boolean> entry : this.monster.getPermissions().entrySet())
		{
			if (!entry.getValue())
			{
				g.drawImage(manager.get(entry.getKey().getImg()), ApplicationDefine.WINDOW.width / 2 + 32 * d, 0, panel);
				g.drawImage(manager.get("grp\\cross.png"), ApplicationDefine.WINDOW.width / 2 + 32 * d, 0, panel);
				d++;
			}
		}		
	}

	@Override
	public void error(Exception e)
	{
			
	}
}

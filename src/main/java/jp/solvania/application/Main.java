/*
 * Starts the program. It puts the single Space panel into an 800x600 frame and registers the image
 * folder. It then adds every Thing the scenes use, plus one shape per owner and zone position. The
 * scene is set only after everything is registered, so the first active scene finds all its Things
 * already in place.
 */
package jp.solvania.application;

import javax.swing.JFrame;

import jp.solvania.application.thing.Title;
import jp.solvania.application.thing.deckedit.CardImageOnDeck;
import jp.solvania.application.thing.deckedit.CardImageOnStock;
import jp.solvania.application.thing.deckedit.CardView;
import jp.solvania.application.thing.deckedit.DeckEditer;
import jp.solvania.application.thing.deckedit.DeckSelecter;
import jp.solvania.game.engine.Space;
import jp.solvania.game.engine.Thing;
import jp.solvania.game.things.Background;
import jp.solvania.game.things.BattleWindow;
import jp.solvania.game.things.CardSelecter;
import jp.solvania.game.things.CommandSelecter;
import jp.solvania.game.things.EffectPopup;
import jp.solvania.game.things.MonsterSelecter;
import jp.solvania.game.things.ResultPopup;
import jp.solvania.game.things.StringSelecter;
import jp.solvania.game.things.SummonManager;
import jp.solvania.game.things.TurnController;
import jp.solvania.game.things.TurnPopup;
import jp.solvania.game.things.shapes.CardShapeAtDeck;
import jp.solvania.game.things.shapes.CardShapeAtGrave;
import jp.solvania.game.things.shapes.CardShapeAtHand;
import jp.solvania.game.things.shapes.EventEffect;
import jp.solvania.game.things.shapes.MonsterShape;
import jp.solvania.system.ExtraMethod;
import jp.solvania.system.ImageManager;

/**
 * Force of Elementsを起動します。
 */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		Space space = Space.getInstance();
		JFrame frame = ExtraMethod.createFrame("Force of Elements", ApplicationDefine.WINDOW);
		frame.add(space);
		frame.setVisible(true);
		// Keyboard focus goes to the panel so its key listener receives presses; a mouse press
		// also requests it again.
		space.requestFocusInWindow();

		// Images are then fetched by paths under grp, such as the title background.
		ImageManager.getInstance().addPackage("grp");

		Thing[] things = {Background.getInstance(), TurnController.getInstance(), TurnPopup.getInstance(),
				ResultPopup.getInstance(), SummonManager.getInstance(), CommandSelecter.getInstance(),
				CardSelecter.getInstance(), StringSelecter.getInstance(), MonsterSelecter.getInstance(),
				EffectPopup.getInstance(), BattleWindow.getInstance(), DeckSelecter.getInstance(),
				DeckEditer.getInstance(), CardView.getInstance(), Title.getInstance()};
		// Space runs these Things in level order. When levels tie, this registration order is
		// kept, because List.sort is stable.
		for(Thing thing : things)
			space.addThing(thing);
		for(Thing thing : CardImageOnDeck.getGroup())
			space.addThing(thing);
		for(Thing thing : CardImageOnStock.getGroup())
			space.addThing(thing);
		// CardShape.search、MonsterShape.search、EventEffect.searchが所有者と位置で見つけられるように、全ての位置に作る
		for(int owner = 0; owner < 2; owner++)
		{
			// There are forty positions per zone for each of two owners, so 5 × 40 × 2 = 400
			// shapes are added.
			for(int index = 0; index < 40; index++)
			{
				space.addThing(new CardShapeAtDeck(owner, index));
				space.addThing(new CardShapeAtHand(owner, index));
				space.addThing(new CardShapeAtGrave(owner, index));
				space.addThing(new MonsterShape(owner, index));
				space.addThing(new EventEffect(owner, index));
			}
		}

		// Set last, so the title's c_init, which opens the menu, runs only after every Thing is
		// registered.
		Scene.setScene(Scene.TITLE);
	}
}

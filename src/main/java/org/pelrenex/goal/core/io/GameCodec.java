/*
 * Codec for two-player games, built on the generic automaton XML codec. Each state carries an
 * extra Player child element. Encoding appends that element. Decoding relies on the superclass to
 * store it as a state property, then turns it into the GameState's player and rejects states that
 * lack it. Transitions and the empty Game are rebuilt from the superclass results in the same way
 * as other automaton codecs.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.aut.game.GameTransition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GameCodec extends AutomatonCodec {

	public static final String TYPE_NAME = "Game";
	
	public static final String TAG_PLAYER = "Player";
	
	public GameCodec() {
		// Registering Player as a built-in state tag lets the superclass read a Player child into
		// the state's properties, where decodeState finds it.
		STATE_BUILTIN.put(TAG_PLAYER.toLowerCase(), TAG_PLAYER);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getSuffix() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof Game;
	}

	@Override
	public Element encodeState(Document doc, State s) {
		Element e = super.encodeState(doc, s);
		
		// Only GameState is expected, because canEncode admits only Game objects.
		GameState gs = (GameState) s; 
		
		Element p = doc.createElement(TAG_PLAYER);
		p.setTextContent(gs.getPlayer().toString());
		e.appendChild(p);
		
		return e;
	}

	@Override
	public State decodeState(Element e, Automaton aut) throws CodecException {

		State s = super.decodeState(e, aut);
		
		String player_str = s.getProperties().getProperty(TAG_PLAYER);
		
		// A state without a Player child fails the whole decode, so GFFCodec can move on to its
		// next delegate.
		if(player_str == null) {
			throw new CodecException("There should be exactly one player for a game state.");
		}

		// The property is cleared before copyInfo, so the player is held by the GameState
		// constructor argument.
		s.getProperties().setProperty(TAG_PLAYER, null);
		
		GamePlayer player = null;
		
		try {
			// valueOf requires the exact enum constant name, so a player name spelled with
			// different case or with extra characters is rejected here.
			player = GamePlayer.valueOf(player_str);
		}
		catch(IllegalArgumentException ee) {
			// The enum's message is rewrapped as a CodecException so callers that catch only
			// CodecException still record it and try the next codec.
			throw new CodecException(ee.getMessage());
		}
		
		GameState state = new GameState(s.getID(), player);
		state.copyInfo(s);

		return state;
	}

	@Override
	public Element encodeTransition(Document doc, Transition t) {
		return super.encodeTransition(doc, t);
	}

	@Override
	public GameTransition decodeTransition(Element e, Automaton aut) throws CodecException {
		Transition t = super.decodeTransition(e, aut);
		
		GameTransition tran = new GameTransition(t.getID(), t.getFromState(), t.getToState());
		tran.copyInfo(t);
		
		return tran;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws CodecException {
		Position lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		
		return new Game(atype, lpos);
	}

}

/*
 * Describes a fixed set of game types, each pairing an acceptance condition with whether the game
 * is deterministic, and decides how a game can be converted from one type to another. Each type is
 * a singleton, registered by name in a sorted static map. That map feeds type detection, the
 * subtype search and the conversion search. Subtype checks walk the direct-subtype links to a
 * fixpoint. Conversion routes are found by a breadth-first search over single-step conversions
 * that GameConversionRepository reports, and are run as a ChainedGameConversion. Subtype answers
 * and conversion-support answers are memoised in static caches for the life of the class.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;

public abstract class GameType implements Comparable<GameType> {
  /**
   * Registry of all known types keyed by name; a TreeMap, so values() lists types in ascending
   * name order, and that order decides ties in getType.
   */
  private static TreeMap<String, GameType> types = new TreeMap<String, GameType>();
  /**
   * Memoised isSubTypeOf answers keyed by (candidate subtype, supertype); entries are never
   * removed.
   */
  private static final BinaryMap<GameType, GameType, Boolean> sub_cache = new BinaryMap<GameType, GameType, Boolean>();
  /**
   * Memoised isConversionFromSupported answers keyed by (source, target), filled only by
   * isConversionFromSupported(GameType).
   */
  private static final BinaryMap<GameType, GameType, Boolean> conv_cache = new BinaryMap<GameType, GameType, Boolean>();
  /**
   * Keyed by (source, target). Nothing stores into it, so the lookup in getMinimalConversionsFrom
   * never hits.
   */
  private static final BinaryMap<GameType, GameType, List<GameType[]>> min_conv_cache = new BinaryMap<GameType, GameType, List<GameType[]>>();
  
  /**
   * One shared instance per type; identity comparison (==) is used throughout the searches below,
   * so these instances are the only ones the searches expect.
   */
  public static GameType DFG = new DFG();
  public static GameType DREG = new DREG();
  public static GameType DBG = new DBG();
  public static GameType DGBG = new DGBG();
  public static GameType DCG = new DCG();
  public static GameType DMG = new DMG();
  public static GameType DRG = new DRG();
  public static GameType DSG = new DSG();
  public static GameType DPG = new DPG();
  public static GameType NFG = new NFG();
  public static GameType NREG = new NREG();
  public static GameType NBG = new NBG();
  public static GameType NGBG = new NGBG();
  public static GameType NCG = new NCG();
  public static GameType NMG = new NMG();
  public static GameType NRG = new NRG();
  public static GameType NSG = new NSG();
  public static GameType NPG = new NPG();
  
  static {
    // Static initialisers run in textual order, so the registry map and the instances above
    // already exist here; a type left out of this block is invisible to values(), getType, valueOf
    // and both searches.
    addType(DFG);
    addType(DREG);
    addType(DBG);
    addType(DGBG);
    addType(DCG);
    addType(DMG);
    addType(DRG);
    addType(DSG);
    addType(DPG);
    addType(NFG);
    addType(NREG);
    addType(NBG);
    addType(NGBG);
    addType(NCG);
    addType(NMG);
    addType(NRG);
    addType(NSG);
    addType(NPG);
  }
  
  /**
   * Each deterministic type names itself and the nondeterministic type with the same acceptance
   * condition as its direct supertypes.
   */
  private static class DFG extends GameType {
    @Override
    public String getName() { return "DFG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDFG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Classic; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NFG) return true;
      return false;
    }
  }
  
  private static class DREG extends GameType {
    @Override
    public String getName() { return "DREG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDREG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Reachability; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NREG) return true;
      return false;
    }
  }
  
  private static class DBG extends GameType {
    @Override
    public String getName() { return "DBG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDBG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Buchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NBG) return true;
      return false;
    }
  }
  private static class DGBG extends GameType {
    @Override
    public String getName() { return "DGBG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDGBG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.GeneralizedBuchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NGBG) return true;
      return false;
    }
  }
  private static class DCG extends GameType {
    @Override
    public String getName() { return "DCG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDCG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.CoBuchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NCG) return true;
      return false;
    }
  }
  
  private static class DMG extends GameType {
    @Override
    public String getName() { return "DMG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDMG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Muller; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NMG) return true;
      return false;
    }
  }
  
  private static class DRG extends GameType {
    @Override
    public String getName() { return "DRG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDRG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Rabin; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NRG) return true;
      return false;
    }
  }
  
  private static class DSG extends GameType {
    @Override
    public String getName() { return "DSG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDSG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Streett; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NSG) return true;
      return false;
    }
  }
  
  private static class DPG extends GameType {
    @Override
    public String getName() { return "DPG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isDPG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Parity; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return true; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this || type == NPG) return true;
      return false;
    }
  }
  
  /**
   * Each nondeterministic type names only itself, so nothing is above it in the subtype order.
   */
  private static class NFG extends GameType {
    @Override
    public String getName() { return "NFG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNFG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Classic; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  private static class NREG extends GameType {
    @Override
    public String getName() { return "NREG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNREG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Reachability; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  private static class NBG extends GameType {
    @Override
    public String getName() { return "NBG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNBG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Buchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  private static class NGBG extends GameType {
    @Override
    public String getName() { return "NGBG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNGBG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.GeneralizedBuchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  private static class NCG extends GameType {
    @Override
    public String getName() { return "NCG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNCG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.CoBuchi; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  private static class NMG extends GameType {
    @Override
    public String getName() { return "NMG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNMG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Muller; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  private static class NRG extends GameType {
    @Override
    public String getName() { return "NRG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNRG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Rabin; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  private static class NSG extends GameType {
    @Override
    public String getName() { return "NSG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNSG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Streett; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  private static class NPG extends GameType {
    @Override
    public String getName() { return "NPG"; }
    @Override
    public boolean isInstance(Game game) { return OmegaUtil.isNPG(game); }
    @Override
    public AcceptanceCondition getAcceptanceCondition() { return AcceptanceCondition.Parity; }
    @Override
    public Position getLabelPosition() { return Position.OnTransition; }
    @Override
    public boolean isDeterministic() { return false; }
    @Override
    public boolean isDirectSubTypeOf(GameType type) {
      if (type == this) return true;
      return false;
    }
  }
  
  /**
   * Keyed by getName(), so registering a second type with an existing name replaces the first.
   */
  public static void addType(GameType type) {
    types.put(type.getName(), type);
  }
  
  /**
   * Picks, among the registered types whose isInstance accepts the game, the one that is a subtype
   * of every earlier pick; returns null if none accepts it. Example: a game accepted by both DBG
   * and NBG meets DBG first in name order, and NBG.isSubTypeOf(DBG) is false, so DBG is kept.
   */
  public static GameType getType(Game game) {
    GameType type = null;
    for (GameType typ: values()) {
      if (typ.isInstance(game) && (type == null || typ.isSubTypeOf(type)))
        type = typ;
    }
    return type;
  }
  
  /**
   * Builds a fresh array on every call, sorted by name.
   */
  public static GameType[] values() {
    return types.values().toArray(new GameType[0]);
  }
  
  /**
   * Linear, case-sensitive scan by exact name; an unknown name throws IllegalArgumentException.
   */
  public static GameType valueOf(String name) {
    for (GameType type: values()) {
      if (type.getName().equals(name)) return type;
    }
    throw new IllegalArgumentException("Unknown game type: " + name + ".");
  }
  
  public abstract String getName();
  
  public abstract boolean isInstance(Game game);
  
  public abstract AcceptanceCondition getAcceptanceCondition();
  
  public abstract Position getLabelPosition();
  
  public abstract boolean isDeterministic();
  
  /**
   * Contract used by isSubTypeOf: true for the type itself and for each type one step above it.
   */
  public abstract boolean isDirectSubTypeOf(GameType type);
  
  /**
   * Ordering, equality and hashing all go by name alone, matching how the registry is keyed.
   */
  @Override
  public int compareTo(GameType type) {
    return getName().compareTo(type.getName());
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GameType) {
      GameType t = (GameType)obj;
      return getName().equals(t.getName());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return getName().hashCode();
  }
  
  @Override
  public String toString() {
    return getName();
  }
  
  /**
   * Results are cached per (this, type) pair, so the search below runs at most once per pair.
   */
  public boolean isSubTypeOf(GameType type) {
    if (sub_cache.contains(this, type))
      return sub_cache.get(this, type).booleanValue();
    
    // grow the set of known subtypes of the given type until a fixpoint is reached
    Set<GameType> types = new HashSet<GameType>();
    types.add(type);
    
    // The local set, which shadows the static registry field, holds type plus every type found
    // below it so far; it only grows and there are finitely many types, so the loop ends.
    for (;;) {
      boolean update = false;
      
      for (GameType typ: types.toArray(new GameType[0])) {
        // Stops as soon as this is one of the collected types or a direct subtype of one. Example:
        // DBG.isSubTypeOf(NBG) returns true on the first pass, because DBG lists NBG as a direct
        // supertype.
        if (this == typ || isDirectSubTypeOf(typ)) {
          sub_cache.put(this, type, true);
          return true;
        }
        
        // Adds every registered type that names a collected type as a direct supertype.
        for (GameType sub: values()) {
          if (sub.isDirectSubTypeOf(typ))
            update = update || types.add(sub);
        }
      }
      
      // No new type was added in this round, so this is not below type. Example:
      // NBG.isSubTypeOf(DBG) finds only DBG naming DBG, adds nothing and ends here with false.
      if (!update) break;
    }
    
    sub_cache.put(this, type, false);
    return false;
  }
  
  public boolean isSuperTypeOf(GameType type) {
    return type.isSubTypeOf(this);
  }
  
  /**
   * A type converts directly to itself; otherwise the answer comes from the conversion repository
   * for the ordered pair (src, this).
   */
  public boolean isDirectConversionFromSupported(GameType src) {
    if (this == src)
      return true;
    else if (GameConversionRepository.isConversionAvailable(src, this))
      return true;
    else
      return false;
  }
  
  /**
   * Returns every shortest conversion path from src to this, each as an array that starts with src
   * and ends with this, or an empty list when no path exists.
   */
  public List<GameType[]> getMinimalConversionsFrom(GameType src) {
    if (min_conv_cache.contains(src, this))
      return min_conv_cache.get(src, this);
    
    List<GameType[]> types = new ArrayList<GameType[]>();
    
    // The local list shadows the static registry field; paths found at the shortest length are
    // collected into it.
    if (!isDirectConversionFromSupported(src)) {
      // breadth-first search over conversion paths without repeated types
      Set<List<GameType>> set = new HashSet<List<GameType>>();
      List<GameType> init = new ArrayList<GameType>();
      init.add(src);
      set.add(init);
      
      // set holds all paths of the current length, starting with the one-element path [src]; each
      // round replaces it with the paths one step longer.
      for (Set<List<GameType>> next = set; ; set = next) {
        next = new HashSet<List<GameType>>();

        for (List<GameType> list: set) {
          GameType last = list.get(list.size() - 1);
          // Every path of the current length that already ends at this is a minimal route, so all
          // of them are collected before the search stops.
          if (last == this)
            types.add(list.toArray(new GameType[0]));
        }
        
        if (!types.isEmpty()) break;
        
        for (List<GameType> list: set) {
          GameType last = list.get(list.size() - 1);
          
          for (GameType dst: values()) {
            // A type already on the path is skipped, so paths never repeat a type and no path is
            // longer than the number of registered types.
            if (list.contains(dst))
              continue;
            if (dst.isDirectConversionFromSupported(last)) {
              List<GameType> next_list = new ArrayList<GameType>();
              next_list.addAll(list);
              next_list.add(dst);
              next.add(next_list);
            }
          }
        }
        
        // Every path in next is one element longer than those in set, so the two are equal only
        // when both are empty. With no route, the frontier empties and the next round ends here
        // with an empty list.
        if (next.equals(set))
          break;
      }
    } else {
      // A direct step gives the single two-element path; converting a type to itself gives, for
      // example, [DBG, DBG].
      types.add(new GameType[] {src, this});
    }
    
    return types;
  }
  
  /**
   * Takes whichever shortest path the search listed first; an empty array means no route exists.
   */
  public GameType[] getFirstMinimalConversionsFrom(GameType src) {
    List<GameType[]> types = getMinimalConversionsFrom(src);
    if (types.size() == 0)
      return new GameType[0];
    else
      return types.get(0);
  }
  
  /**
   * Supported exactly when at least one conversion path exists; the answer is cached per (src,
   * this).
   */
  public boolean isConversionFromSupported(GameType src) {
    if (conv_cache.contains(src, this))
      return conv_cache.get(src, this);
    
    boolean b = getFirstMinimalConversionsFrom(src).length != 0;
    conv_cache.put(src, this, b);
    return b;
  }
  
  /**
   * Detects the game's type first; a game no registered type accepts yields false.
   */
  public boolean isConversionFromSupported(Game game) {
    GameType type = getType(game);
    if (type != null && isConversionFromSupported(type))
      return true;
    return false;
  }
  
  /**
   * The result includes this type itself, since every type converts directly to itself.
   */
  public Collection<GameType> getAvailableConversionTargets() {
    List<GameType> targets = new ArrayList<GameType>();
    for (GameType target: values()) {
      if (target.isConversionFromSupported(this))
        targets.add(target);
    }
    return targets;
  }
  
  /**
   * Does a single step only: a game whose detected type is already a subtype of this is returned
   * as a clone, with no conversion.
   */
  public Game directConvertFrom(Game game, Properties options) throws UnsupportedException {
    GameType type = getType(game);
    if (type.isSubTypeOf(this))
      return game.clone();
    
    // Looks up only a one-step conversion from the detected type; multi-step routes are not tried
    // here.
    GameConversion conv = GameConversionRepository.getConversion(type, this);
    if (conv == null)
      throw new UnsupportedException("The conversion from " + type + " to " + this + " is not supported.");
    // The caller's options are added to the conversion's own options before it runs.
    conv.getOptions().addProperties(options);
    return conv.convert(game);
  }
  
  /**
   * Builds a chain along the first shortest path from src.
   */
  public GameConversion getConvertionFrom(GameType src) throws UnsupportedException {
    GameType[] types = getFirstMinimalConversionsFrom(src);
    return new ChainedGameConversion(types);
  }

  public GameConversion getConvertionFrom(Game game) throws UnsupportedException {
    GameType src = getType(game);
    GameType[] types = getFirstMinimalConversionsFrom(src);
    return new ChainedGameConversion(types);
  }

  /**
   * Detects the game's type, takes the first shortest path from it and runs the whole chain on the
   * game.
   */
  public Game convert(Game game) throws UnsupportedException {
    GameType src = getType(game);
    GameType[] types = getFirstMinimalConversionsFrom(src);
    return new ChainedGameConversion(types).convert(game);
  }
  
  /**
   * Same as the form without options, but the options are handed to the chained conversion.
   */
  public Game convert(Game game, Properties options) throws UnsupportedException {
    GameType src = getType(game);
    GameType[] types = getFirstMinimalConversionsFrom(src);
    return new ChainedGameConversion(types, options).convert(game);
  }
  
}

/*
 * Enumerates the cadence accumulator kinds, each with a numeric id and a display name, and maps
 * each kind to a factory for its accumulators. The lookup tables by id and by upper-cased name are
 * filled once, when the enum class loads.
 */
package edu.zenvero.lgdc.project.cadence;

import java.util.HashMap;
import java.util.Map;

public enum CadenzaAccumulator {

	THREE_POINT(1,"3-points"), MAX_8_POINT(2,"3-to-8-points");
	private static final Map<Integer,CadenzaAccumulator> idMap=	new HashMap<>();
	private static final Map<String,CadenzaAccumulator>  nameMap=	new HashMap<>();
	static {
		for(CadenzaAccumulator accumulator: CadenzaAccumulator.values()){
			// Class loading fails if two constants share an id or a case-insensitively equal name,
			// because put returns the entry it displaced.
			if(idMap.put(accumulator.getId(),accumulator) != null){
				throw new RuntimeException("design error: duplication of id, "+accumulator.getId());
			}
			if(nameMap.put(accumulator.getName().toUpperCase(),accumulator) != null){
				throw new RuntimeException("design error: duplication of name, "+accumulator.getName());
			}
		}
	}
	private final int    id;
	private final String name;

	private CadenzaAccumulator(final int id, final String name) {
		this.id=   id;
		this.name= name;
	}
	public int getId(){
		return(id);
	}
	public String getName() {
		return(name);
	}
	/**
	 * Returns a new factory on each call; a constant that has no case here reaches the throw.
	 */
	public <E> CadenceAccumulatorFactory<E> getFactory(){
		switch(this){
			case THREE_POINT:		return(new ThreePointCadenceAccumulatorFactory<>());
			case MAX_8_POINT:		return(new Max8PointCadenceAccumulatorFactory<>());
		}
		throw new RuntimeException("design error: overlooked Cadence Accumulator, "+getName());
	}
	public static CadenzaAccumulator get(final int id){
		return(idMap.get(id));
	}
	/**
	 * Lookup ignores case, so "3-POINTS" finds THREE_POINT; an unknown id or name returns null,
	 * and a null name throws NullPointerException.
	 */
	public static CadenzaAccumulator get(final String name){
		return(nameMap.get(name.toUpperCase()));
	}
}

package com.selvitro.tat.touchembroideryfree.pathgraph;

/**
 * GraphNodes and Segments have a mark value in their bases so traversals can record visits temporarily.
 */
class MarkedNode {
	/** Visit count or sequence position recorded while a PathBuilder traverses the graph. */
	int mark = 0;
}

package bgu.ac.il.qa.cfg.parser.adapter;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.GraphInputSpecification;
import bgu.ac.il.qa.errors.GraphAdapterException;

/**
 * The GraphAdapter interface provides a method to retrieve a graph from a
 * GraphInputSpecification.
 */
public interface GraphAdapter {

    /**
     * Retrieves a graph from the provided GraphInputSpecification.
     * 
     * @param graphInputSpecification The specification for the desired graph.
     * @return The Graph object.
     * @throws GraphAdapterException If there is an error retrieving the graph.
     */
    Graph getGraph(GraphInputSpecification graphInputSpecification) throws GraphAdapterException;
}

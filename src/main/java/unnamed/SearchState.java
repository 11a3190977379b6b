/*
 * Holds one grid node's coordinates, parent index, depth, visited flag and g/h costs, plus open
 * and closed lists with maxOpen and maxClosed both set to 1024.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class SearchState
{
	public int x;
	public int y;
	public int parentIndex;
	public int depth;
	public boolean visited;
	public int hCost;
	public int gCost;
	public int maxOpen = 1024;
	public List closedNodes;
	public int maxClosed = 1024;
	public List openNodes;

	public SearchState()
	{
		this.closedNodes = new ArrayList();
		this.openNodes = new ArrayList();
	}
}

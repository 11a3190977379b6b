/*
 * Holds one layer's added, removed and primary pools, plus two flags that PolygonBuffer.addToLayer
 * sets whenever it appends.
 */
package unnamed;

class LayerData
{
	public ObjectPool added;
	public ObjectPool removed;
	public ObjectPool primary;
	public boolean hasData;
	public boolean hasPending;

	public LayerData()
	{
		this.added = new ObjectPool();
		this.removed = new ObjectPool();
		this.primary = new ObjectPool();
	}
}

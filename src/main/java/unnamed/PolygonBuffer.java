/*
 * Holds buffers, colours and vertex, texture-coordinate and normal pools, plus a growable array of
 * per-layer LayerData. The no-argument constructor gives each instance its own storage; the
 * boolean one, used for EMPTY, points at BufferSet's shared pools.
 */
package unnamed;

import java.util.Arrays;

public class PolygonBuffer
{
    public static final PolygonBuffer EMPTY = new PolygonBuffer(true);
    public BufferSet buffers;
    public byte[] colors;
    public ObjectPool vertices;
    public ObjectPool texCoords;
    public ObjectPool normals;
    public float alpha;
    public float opacity;
    public float scale;
    public int faceCount;
    public int vertexCount;
    /**
     * Starts with 128 slots; addToLayer grows it on demand and creates each LayerData lazily.
     */
    public LayerData[] layers = new LayerData[128];
    public int layerCount;

    public PolygonBuffer()
    {
        this.buffers = new BufferSet();
        this.colors = new byte[1];
        this.vertices = new ObjectPool();
        this.texCoords = new ObjectPool();
        this.normals = new ObjectPool();
    }

    /**
     * Whatever the flag, every field points at BufferSet's static storage, so all instances built
     * this way share it.
     */
    public PolygonBuffer(final boolean shared)
    {
        this.buffers = BufferSet.sharedBuffers;
        this.colors = BufferSet.sharedColors;
        this.vertices = BufferSet.sharedVertices;
        this.texCoords = BufferSet.sharedTexCoords;
        this.normals = BufferSet.sharedNormals;
    }

    public void addToLayer(final ObjectPool pool, int layer)
    {
        if (layer >= this.layers.length)
        {
            // Grows to exactly layer + 1 slots, so layer 200 on a 128-slot array gives 201; a
            // negative layer throws at the array read below.
            this.layers = Arrays.copyOf(this.layers, layer + 1);
        }

        LayerData data = this.layers[layer];
        if (data == null)
        {
            data = this.layers[layer] = new LayerData();
        }

        data.added.append(pool);
        data.hasData = true;
        data.hasPending = true;
    }

    public static boolean isClientReady(final client client)
    {
        if (client == null)
            client.ensureClient();
        return null != client.activeState;
    }
}

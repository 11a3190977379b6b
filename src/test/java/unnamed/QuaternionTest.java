/*
 * Tests Quaternion's object pool and its paired setters. emptyPool zeroes poolCount before every
 * test, so a returned instance lands in pool slot 0, and count decodes poolCount for assertions.
 * The obtain tests return one instance to the pool, then require the obtain call to hand back that
 * same object, reset or copied, with the pool empty again. The remaining tests compare in-place
 * operations with their static or raw forms through equals.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class QuaternionTest {

    // poolCount is read as poolCount * 1171203923 everywhere else in the class.
    private static int count() {
        return Quaternion.poolCount * 1171203923;
    }

    @Before
    public void emptyPool() {
        // Zero is written without a multiplier because zero times any constant is zero.
        Quaternion.poolCount = 0;
    }

    @Test
    public void obtainIdentityReusesPooledInstance() {
        Quaternion q = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        // Returning q makes the count 1. obtainIdentity must take that same object back, bringing
        // the count to 0.
        q.returnToPoolSafe();
        assertSame(q, Quaternion.obtainIdentity());
        // q held 1, 2, 3, 4, so this equality shows obtainIdentity overwrote the components as
        // well as reusing the object.
        assertEquals(new Quaternion(), q);
        assertEquals(0, count());
    }

    @Test
    public void obtainCopyReusesPooledInstance() {
        Quaternion q = new Quaternion();
        Quaternion src = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        q.returnToPoolSafe();
        // The pooled q was default-valued, so matching src afterwards shows the copy was written
        // into it.
        assertSame(q, Quaternion.obtainCopy(src));
        assertEquals(src, q);
        assertEquals(0, count());
    }

    @Test
    public void obtainCopyOfReusesPooledInstance() {
        Quaternion q = new Quaternion();
        Quaternion src = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        q.returnToPoolSafe();
        assertSame(q, Quaternion.obtainCopyOf(src));
        assertEquals(src, q);
        assertEquals(0, count());
    }

    @Test
    public void returnToPoolStoresInstance() {
        Quaternion q = new Quaternion();
        q.returnToPool();
        assertEquals(1, count());
        // pool[0] is read directly, which relies on emptyPool having set the count to 0.
        assertSame(q, Quaternion.pool[0]);
    }

    @Test
    public void returnToPoolCheckedStoresInstance() {
        Quaternion q = new Quaternion();
        q.returnToPoolChecked();
        assertEquals(1, count());
        assertSame(q, Quaternion.pool[0]);
    }

    @Test
    public void setIdentityInPlaceGivesIdentity() {
        Quaternion q = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        q.setIdentityInPlace();
        assertEquals(new Quaternion(), q);
    }

    @Test
    public void negateMatchesNegateStatic() {
        Quaternion q = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        Quaternion expected = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        q.negate((byte) 0);
        Quaternion.negateStatic(expected, (byte) 0);
        assertEquals(expected, q);
    }

    @Test
    public void setAxisVecRawMatchesSetAxisAngleStatic() {
        // Axis 1, 2, 3 is not unit length, and both methods receive the same axis and angle.
        Vec3 axis = new Vec3();
        axis.x = 1;
        axis.y = 2.0F;
        axis.z = 3;
        Quaternion q = new Quaternion();
        Quaternion expected = new Quaternion();
        q.setAxisVecRaw(axis, 1.0F, (byte) 0);
        Quaternion.setAxisAngleStatic(expected, axis, 1.0F, (byte) 0);
        assertEquals(expected, q);
    }

    @Test
    public void setRawAndAssignComponentsMatchSetAll() {
        Quaternion expected = new Quaternion(1.0F, 2.0F, 3.0F, 4.0F);
        Quaternion q = new Quaternion();
        // setRaw and assignComponents each start from a default quaternion and must equal the
        // four-argument constructor's result.
        q.setRaw(1.0F, 2.0F, 3.0F, 4.0F, (byte) 0);
        assertEquals(expected, q);
        q = new Quaternion();
        q.assignComponents(1.0F, 2.0F, 3.0F, 4.0F);
        assertEquals(expected, q);
    }
}

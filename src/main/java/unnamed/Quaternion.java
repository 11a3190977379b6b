/*
 * Represents a rotation as four float components, with w as the scalar part. It offers in-place
 * and copying operations: identity reset, axis-angle and three-axis construction, the
 * four-component product, conjugation, normalization, dot product, equality, hashing and text
 * form. A shared array keeps released instances for reuse. The obtain methods hand one out after
 * resetting or overwriting it, and the recycle and returnToPool methods put one back while there
 * is room. Every access to that array holds its lock, and the three-axis setters borrow a
 * temporary from QuatPool and give it back through recycleStatic.
 */
package unnamed;

public final class Quaternion {

	/**
	 * Never used raw: every read multiplies it by 1171203923 and every update subtracts a fixed
	 * constant, so any new pool code must use the same expressions as the existing methods.
	 */
	static int poolCount;
	/**
	 * Read only as poolCapacity * -2034009973, both for the array length below and for the room
	 * check before storing.
	 */
	static final int poolCapacity = 15921712;
	// Shared pool of recycled instances, guarded by synchronizing on the array itself.
	static final Quaternion[] pool;
	static {
		// This instance is discarded; its constructor only sets its own fields, so it does not
		// need pool, which is assigned afterwards.
		new Quaternion();
		poolCount = 0;
		pool = new Quaternion[poolCapacity * -2034009973];
	}

	/**
	 * The components are package-visible and written directly by many static helpers, so no single
	 * method guards their values.
	 */
	float z;
	float w;
	float x;
	float y;

	/**
	 * Scales all four components by the reciprocal square root of VectorMath.dot(this, this); if
	 * that value is zero, c becomes infinite and the components turn into infinities or NaN.
	 */
	public final void normalize() {
		float c = 1.0F / (float) Math.sqrt(VectorMath.dot(this, this, -1447396430));
		this.x *= c;
		this.y *= c;
		this.z *= c;
		this.w *= c;
	}

	/**
	 * A new instance starts as the identity (0, 0, 0, 1) through reset.
	 */
	Quaternion() {
		this.reset(-1661557895);
	}

	Quaternion(float x, float y, float z, float w) {
		setAll(this, x, y, z, w, (byte) -27);
	}

	Quaternion(Quaternion other) {
		this.copyFrom(other, -569935459);
	}

	/**
	 * The identity has a zero vector part and w of 1, so multiplying by it leaves a rotation
	 * unchanged.
	 */
	final void reset(int dummy) {
		try {
			this.z = 0.0F;
			this.y = 0.0F;
			this.x = 0.0F;
			this.w = 1.0F;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ay(").append(')').toString());
		}
	}

	/**
	 * Compares each component with ==, so 0.0F and -0.0F count as equal, and any NaN component
	 * makes an instance unequal even to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			if (obj instanceof Quaternion) {
				Quaternion that = (Quaternion) obj;
				return that.x == this.x && (this.y == that.y
					&& that.z == this.z) && that.w == this.w;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.equals(").append(')').toString());
		}
	}

	// Copies of the argument with the vector part negated (the conjugate).
	static final Quaternion conjugated(Quaternion q) {
		Quaternion result = Cloner.copy(q, -506347951);
		Quaternion.negateStatic(result, (byte) 110);
		return result;
	}

	static final Quaternion conjugateOf(Quaternion q) {
		Quaternion result = Cloner.copy(q, -506347951);
		Quaternion.negateStatic(result, (byte) 109);
		return result;
	}

	static final Quaternion conjugateCopy(Quaternion q) {
		Quaternion result = Cloner.copy(q, -506347951);
		Quaternion.negateStatic(result, (byte) 93);
		return result;
	}

	static final Quaternion conjugatedCopy(Quaternion q) {
		Quaternion result = Cloner.copy(q, -506347951);
		Quaternion.negateStatic(result, (byte) 109);
		return result;
	}

	final void setIdentityInPlace() {
		this.z = 0.0F;
		this.x = 0.0F;
		this.y = 0.0F;
		this.w = 1.0F;
	}

	public static void setIdentity(Quaternion q) {
		if (q == null) {
			q.toString();
		}

		q.z = 0.0F;
		q.y = 0.0F;
		q.x = 0.0F;
		q.w = 1.0F;
	}

	@Override
	public int hashCode() {
		try {
			// The components are chained with factor 31 in float arithmetic and truncated to int.
			// For the identity, hash = (31 * 31 + 0) * 31 + 0 = 29791, and the result is (int) (1
			// + 31 * 29791) = 923522.
			float hash = (31.0F * (this.x + 1.0F * 31.0F) + this.y) * 31.0F + this.z;
			return (int) (this.w + 31.0F * hash);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.hashCode(").append(')').toString());
		}
	}

	@Override
	public String toString() {
		try {
			// Joins the components with commas and no spaces or brackets, for example
			// "0.0,0.0,0.0,1.0" for the identity.
			return new StringBuilder().append(this.x).append(",").append(this.y).append(",").append(this.z).append(",").append(this.w).toString();
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.toString(").append(')').toString());
		}
	}

	final float dot(Quaternion other, byte dummy) {
		try {
			// Four-component dot product; for two unit quaternions its absolute value is the
			// cosine of half the angle between the rotations.
			return this.w * other.w + (other.x * this.x + other.y * this.y
				+ this.z * other.z);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ap(").append(')').toString());
		}
	}

	/**
	 * A null other throws NullPointerException on the first read, which the catch passes to
	 * Errors.wrap.
	 */
	void copyFrom(Quaternion other, int dummy) {
		try {
			this.x = other.x;
			this.y = other.y;
			this.z = other.z;
			this.w = other.w;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.aa(").append(')').toString());
		}
	}

	public static void setAll(Quaternion q, float x, float y, float z, float w, byte dummy) {
		if (q == null) {
			q.setRaw(x, x, x, x, dummy);
		}

		try {
			// Values are stored exactly as given, with no normalization.
			q.x = x;
			q.y = y;
			q.z = z;
			q.w = w;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ac(").append(')').toString());
		}
	}

	/**
	 * With an empty pool a new identity instance is returned; otherwise a pooled instance is reset
	 * to identity and returned, so callers always get a non-null identity. The lock covers the
	 * count update and the slot read together, so two threads cannot take the same slot.
	 */
	public static Quaternion obtainIdentity() {
		synchronized (pool) {
			if (0 == poolCount * 1171203923) {
				return new Quaternion();
			}

			// The count is updated before the slot is indexed, and the same updated count selects
			// the slot returned on the next line.
			pool[(poolCount -= -1712212773) * 1171203923].reset(-1386453875);
			return pool[poolCount * 1171203923];
		}
	}

	/**
	 * Same take-or-create pattern as obtainIdentity, but the instance receives other's components
	 * instead of the identity.
	 */
	static Quaternion obtainCopy(Quaternion other) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(other);
			}

			pool[(poolCount -= -1712212773) * 1171203923].copyFrom(other, -569935459);
			return pool[1171203923 * poolCount];
		}
	}

	/**
	 * Same pattern again; the reused or new instance holds the four given components unnormalized.
	 */
	static Quaternion obtain(float x, float y, float z,
							 float w) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(x, y, z, w);
			}

			setAll(pool[(poolCount -= -1712212773) * 1171203923], x, y, z, w, (byte) -93);
			return pool[1171203923 * poolCount];
		}
	}

	/**
	 * Behaves like obtain; only the parameter names differ.
	 */
	static Quaternion obtainRaw(float a, float b, float c, float d) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(a, b, c, d);
			}

			setAll(pool[(poolCount -= -1712212773) * 1171203923], a, b, c, d, (byte) -60);
			return pool[1171203923 * poolCount];
		}
	}

	static Quaternion obtainWith(float x, float y, float z, float w) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(x, y, z, w);
			}

			setAll(pool[(poolCount -= -1712212773) * 1171203923], x, y, z, w, (byte) -39);
			return pool[1171203923 * poolCount];
		}
	}

	/**
	 * Same as obtainCopy, taking its components from source.
	 */
	static Quaternion obtainCopyB(Quaternion source) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(source);
			}

			pool[(poolCount -= -1712212773) * 1171203923].copyFrom(source, -569935459);
			return pool[1171203923 * poolCount];
		}
	}

	static Quaternion obtainCopyOf(Quaternion other) {
		synchronized (pool) {
			if (poolCount * 1171203923 == 0) {
				return new Quaternion(other);
			}

			pool[(poolCount -= -1712212773) * 1171203923].copyFrom(other, -569935459);
			return pool[1171203923 * poolCount];
		}
	}

	public static void normalizeStatic(Quaternion quaternion, int dummy) {
		if (quaternion == null) {
			quaternion.recycleAlt(dummy);
			return;
		}

		try {
			// Same scaling as normalize, applied to the argument instead of this.
			float c = 1.0F / (float) Math.sqrt(VectorMath.dot(quaternion, quaternion, 937507952));
			quaternion.x *= c;
			quaternion.y *= c;
			quaternion.z *= c;
			quaternion.w *= c;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ad(").append(')').toString());
		}
	}

	/**
	 * Builds the rotation of angle radians about the axis as (axis * sin(angle/2), cos(angle/2));
	 * it has unit length only if the axis does. For example, axis (0, 0, 1) and angle π/2 give sin
	 * and cos of π/4, about 0.7071, so the components become (0, 0, 0.7071, 0.7071).
	 */
	public void setAxisAngle(float axisX, float axisY, float axisZ, float angle, short dummy) {
		try {
			float sinHalf = (float) Math.sin(0.5F * angle);
			float cosHalf = (float) Math.cos(angle * 0.5F);
			this.x = sinHalf * axisX;
			this.y = axisY * sinHalf;
			this.z = sinHalf * axisZ;
			this.w = cosHalf;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.al(").append(')').toString());
		}
	}

	public void setAxisAngle(Vec3 axis, float angle) {
		// Only the axis components are read; the Vec3 itself is not kept.
		this.setAxisAngle(axis.x, axis.y, axis.z, angle, (short) -10333);
	}

	// Hamilton product: this = this * rotation.
	public final void multiply(Quaternion rotation, int dummy) {
		try {
			// All four new components are computed from the old values before setAll stores them,
			// so the in-place update does not mix old and new fields. With w as the scalar, these
			// expressions match the standard product rotation times this.
			setAll(this, rotation.y * this.z + (this.x * rotation.w + rotation.x * this.w) - this.y * rotation.z, rotation.z * this.x + (rotation.y * this.w + (rotation.w * this.y - this.z * rotation.x)), this.w * rotation.z + (rotation.w * this.z + this.y * rotation.x - this.x * rotation.y), this.w * rotation.w - this.x * rotation.x - this.y * rotation.y - rotation.z * this.z, (byte) -100);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.au(").append(')').toString());
		}
	}

	// Yaw about Y, then pitch about X, then roll about Z.
	public void setEulerAngles(float x, float y, float z) {
		// The x angle turns about the Y axis, y about X and z about Z; the two later turns are
		// combined through multiply, and the borrowed temporary is given back after the second
		// one.
		this.setAxisAngle(0.0F, 1.0F, 0.0F, x, (short) -1062);
		Quaternion rotation = QuatPool.obtain((byte) 0);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, y, (short) -30281);
		this.multiply(rotation, 1591236864);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, z, (short) -15823);
		this.multiply(rotation, 1591236864);
		recycleStatic(rotation, -1702025949);
	}

	/**
	 * Same three-turn sequence as setEulerAngles, with failures passed to Errors.wrap.
	 */
	public void setEulerChecked(float xAngle, float yAngle, float zAngle, int dummy) {
		try {
			this.setAxisAngle(0.0F, 1.0F, 0.0F, xAngle, (short) -32251);
			Quaternion rotation = QuatPool.obtain((byte) 0);
			rotation.setAxisAngle(1.0F, 0.0F, 0.0F, yAngle, (short) -10171);
			this.multiply(rotation, 1591236864);
			rotation.setAxisAngle(0.0F, 0.0F, 1.0F, zAngle, (short) -24077);
			this.multiply(rotation, 1591236864);
			recycleStatic(rotation, 1594685984);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.aj(").append(')').toString());
		}
	}

	public void setEuler(float xAngle, float yAngle, float zAngle) {
		this.setEulerChecked(xAngle, yAngle, zAngle, -608116520);
	}

	public void setAxisAngleQuick(float axisX, float axisY, float axisZ, float angle) {
		this.setAxisAngle(axisX, axisY, axisZ, angle, (short) -32251);
	}

	/**
	 * Same three-turn sequence as setEulerAngles.
	 */
	public void setEulerYawPitch(float x, float y, float z) {
		this.setAxisAngle(0.0F, 1.0F, 0.0F, x, (short) -17039);
		Quaternion rotation = QuatPool.obtain((byte) 0);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, y, (short) -21004);
		this.multiply(rotation, 1591236864);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, z, (short) -519);
		this.multiply(rotation, 1591236864);
		recycleStatic(rotation, -1923352007);
	}

	/**
	 * Same three-turn sequence as setEulerAngles.
	 */
	public void setEulerRadians(float xAngle, float yAngle, float zAngle) {
		this.setAxisAngle(0.0F, 1.0F, 0.0F, xAngle, (short) -13072);
		Quaternion rotation = QuatPool.obtain((byte) 0);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, yAngle, (short) -7493);
		this.multiply(rotation, 1591236864);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, zAngle, (short) -11364);
		this.multiply(rotation, 1591236864);
		recycleStatic(rotation, -241161367);
	}

	/**
	 * Same three-turn sequence as setEulerAngles.
	 */
	public void setEulerXyz(float x, float y, float z) {
		this.setAxisAngle(0.0F, 1.0F, 0.0F, x, (short) -19569);
		Quaternion rotation = QuatPool.obtain((byte) 0);
		rotation.setAxisAngle(1.0F, 0.0F, 0.0F, y, (short) -16877);
		this.multiply(rotation, 1591236864);
		rotation.setAxisAngle(0.0F, 0.0F, 1.0F, z, (short) -324);
		this.multiply(rotation, 1591236864);
		recycleStatic(rotation, 852696603);
	}

	public static void recycleStatic(Quaternion q, int dummy) {
		if (q == null) {
			q.recycle(dummy);
			return;
		}

		try {
			synchronized (pool) {
				// The instance is stored only while poolCount * 1171203923 is below the capacity;
				// once the array is full it is dropped and left to the garbage collector.
				if (poolCount * 1171203923 < poolCapacity * -2034009973) {
					if (dummy <= -2130951373) {
						throw new IllegalStateException();
					}

					// The count is updated first, and the slot one below the updated value
					// receives the instance.
					pool[(poolCount -= 1712212773) * 1171203923 - 1] = q;
				}
			}

		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ax(").append(')').toString());
		}
	}

	/**
	 * Same storing rule as recycleStatic, applied to this.
	 */
	public void recycle(int dummy) {
		try {
			synchronized (pool) {
				if (poolCount * 1171203923 < poolCapacity * -2034009973) {
					if (dummy <= -2130951373) {
						throw new IllegalStateException();
					}

					pool[(poolCount -= 1712212773) * 1171203923 - 1] = this;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ax(").append(')').toString());
		}
	}

	/**
	 * Same storing rule as recycleStatic, applied to this.
	 */
	public final void recycleAlt(int dummy) {
		try {
			synchronized (pool) {
				if (poolCount * 1171203923 < poolCapacity * -2034009973) {
					if (dummy <= -2130951373) {
						throw new IllegalStateException();
					}

					pool[(poolCount -= 1712212773) * 1171203923 - 1] = this;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ax(").append(')').toString());
		}
	}

	/**
	 * Delegates to the instance dot; a null a throws NullPointerException.
	 */
	static final float dot(Quaternion a, Quaternion b) {
		return a.dot(b, (byte) 0);
	}

	public static void setAxisAngleStatic(Quaternion q, Vec3 axis, float angle, byte dummy) {
		if (q == null) {
			q.setAxisVecRaw(axis, angle, dummy);
			return;
		}

		try {
			// Only the axis components are read, so a null axis fails inside the try and is
			// wrapped.
			q.setAxisAngle(axis.x, axis.y, axis.z, angle, (short) -30093);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ao(").append(')').toString());
		}
	}

	/**
	 * Stores both array references in target as given; no Quaternion fields are involved.
	 */
	public static void setArrays(ArrayPair target, int[] ints, short[] shorts) {
		if (target == null) {
			target.update();
		}

		target.ints = ints;
		target.shorts = shorts;
	}

	void setComponents(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	final float dotWith(Quaternion q) {
		// Same sum as dot, without the exception wrapping.
		return this.w * q.w + (q.x * this.x + q.y * this.y + this.z * q.z);
	}

	// Each returns a copy of a multiplied by b.
	static final Quaternion multipliedCopy(Quaternion a, Quaternion b) {
		Quaternion result = Cloner.copy(a, -506347951);
		result.multiply(b, 1591236864);
		return result;
	}

	static final Quaternion product(Quaternion a, Quaternion b) {
		Quaternion result = Cloner.copy(a, -506347951);
		result.multiply(b, 1591236864);
		return result;
	}

	static final Quaternion productOf(Quaternion a, Quaternion b) {
		Quaternion result = Cloner.copy(a, -506347951);
		result.multiply(b, 1591236864);
		return result;
	}

	static final Quaternion multiplied(Quaternion a, Quaternion b) {
		Quaternion result = Cloner.copy(a, -506347951);
		result.multiply(b, 1591236864);
		return result;
	}

	static final float dotStatic(Quaternion a, Quaternion b) {
		return a.dot(b, (byte) 0);
	}

	/**
	 * Same formula as hashCode, applied to q; the identity gives 923522.
	 */
	public static int hashOf(Quaternion q) {
		float hash = (31.0F * (q.x + 1.0F * 31.0F) + q.y) * 31.0F + q.z;
		return (int) (q.w + 31.0F * hash);
	}

	public static Quaternion obtainIdentityRef() {
		// Returns whatever QuatPool.obtain supplies; that instance comes from the QuatPool class,
		// not from the pool array here.
		return QuatPool.obtain((byte) 0);
	}

	public void multiplyBy(Quaternion quaternion) {
		this.multiply(quaternion, 1591236864);
	}

	public static boolean equalsStatic(Quaternion q, Object obj) {
		if (q == null) {
			q.toComponentString();
		}

		// Same component test as equals, applied to q.
		if (obj instanceof Quaternion) {
			Quaternion that = (Quaternion) obj;
			return that.x == q.x && q.y == that.y
				&& (that.z == q.z && that.w == q.w);
		}
		return false;
	}

	static final float dotStatic2(Quaternion a, Quaternion b) {
		return a.dot(b, (byte) 0);
	}

	static final float dotOf(Quaternion a, Quaternion b) {
		return a.dot(b, (byte) 0);
	}

	public static void setIdentityStatic(Quaternion q) {
		if (q == null) {
			q.componentHash();
		}

		q.z = 0.0F;
		q.y = 0.0F;
		q.x = 0.0F;
		q.w = 1.0F;
	}

	public static int hashOf2(Quaternion q) {
		if (q == null) {
			q.hashCode();
		}

		float hash = (31.0F * (q.x + 1.0F * 31.0F) + q.y) * 31.0F + q.z;
		return (int) (q.w + 31.0F * hash);
	}

	public static void setComponentsOf(Quaternion q, float x, float y, float z, float w) {
		if (q == null) {
			q.assignComponents(x, x, x, x);
			return;
		}

		// The given values are stored as they are, with no normalization.
		q.x = x;
		q.y = y;
		q.z = z;
		q.w = w;
	}

	/**
	 * The assignment order differs from setComponents but has no effect, since each field takes
	 * its own argument.
	 */
	void assignComponents(float x, float y, float z, float w) {
		this.x = x;
		this.w = w;
		this.y = y;
		this.z = z;
	}

	/**
	 * Leaves w unchanged, so applying it twice restores the original; for a unit quaternion the
	 * result is the inverse rotation.
	 */
	final void negate(byte dummy) {
		try {
			this.x = -this.x;
			this.y = -this.y;
			this.z = -this.z;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.aq(").append(')').toString());
		}
	}

	// Negates the vector part, giving the conjugate.
	public static void negateStatic(Quaternion q, byte dummy) {
		if (q == null) {
			q.negate(dummy);
		}

		try {
			q.x = -q.x;
			q.y = -q.y;
			q.z = -q.z;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.aq(").append(')').toString());
		}
	}

	/**
	 * Same test as equals, without the exception wrapping.
	 */
	public boolean isEqualTo(Object obj) {
		if (obj instanceof Quaternion) {
			Quaternion that = (Quaternion) obj;
			return that.x == this.x && (this.y == that.y
				&& that.z == this.z && that.w == this.w);
		}
		return false;
	}

	public void returnToPool() {
		synchronized (pool) {
			// Same storing rule as recycle, without the flag check or wrapping.
			if (poolCount * 1171203923 < poolCapacity * -2034009973) {
				pool[(poolCount -= 1712212773) * 1171203923 - 1] = this;
			}
		}
	}

	public void returnToPoolChecked() {
		synchronized (pool) {
			if (poolCount * 1171203923 < poolCapacity * -2034009973) {
				pool[(poolCount -= 1712212773) * 1171203923 - 1] = this;
			}
		}
	}

	void setRaw(float x, float y, float z, float w, byte dummy) {
		try {
			// Assigns w first, but each field still takes only its own argument.
			this.w = w;
			this.x = x;
			this.y = y;
			this.z = z;
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ac(").append(')').toString());
		}
	}

	static void sendCoords(int x, int z, int dummy) {
		try {
			// Builds a COORDINATES packet with the connection's cipher, writes x through putInt
			// and then z through putShort, and hands the packet to client.connection.queue.
			PacketBuffer packetBuffer = PacketFactory.create(PacketType.COORDINATES, client.connection.cipher, (byte) -81);
			packetBuffer.buffer.putInt(x, 478308754);
			packetBuffer.buffer.putShort(z, (short) -25700);
			client.connection.queue(packetBuffer, -1301097035);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ec(").append(')').toString());
		}
	}

	public void setAxisVecRaw(Vec3 axis, float angle, byte dummy) {
		try {
			this.setAxisAngle(axis.x, axis.y, axis.z, angle, (short) -30093);
		} catch (RuntimeException runtimeexception) {
			throw Errors.wrap(runtimeexception, new StringBuilder()
				.append("ul.ao(").append(')').toString());
		}
	}

	public final void multiplyByRef(Quaternion q) {
		// Same product as multiply; all four values are computed before setAll writes any field.
		setAll(this, q.y * this.z + (this.x * q.w + q.x * this.w)
			- this.y * q.z, q.z * this.x + (q.y * this.w + (q.w * this.y - this.z * q.x)), this.w * q.z + (q.w * this.z + this.y * q.x - this.x * q.y), this.w * q.w - this.x * q.x - this.y * q.y - q.z * this.z, (byte) -41);
	}

	final float dotOther(Quaternion other) {
		// Same sum as dot, without the exception wrapping.
		return this.w * other.w + (other.x * this.x + other.y * this.y + this.z * other.z);
	}

	public static void resetIdentityStatic(Quaternion q) {
		if (q == null) {
			q.setIdentityInPlace();
			return;
		}

		q.z = 0.0F;
		q.y = 0.0F;
		q.x = 0.0F;
		q.w = 1.0F;
	}

	public static void setAxisVecStatic(Quaternion q,
										Vec3 axis, float angle) {
		if (q == null) {
			q.returnToPool();
		}

		q.setAxisAngle(axis.x, axis.y, axis.z, angle, (short) -17309);
	}

	/**
	 * Same effect as negate, without the exception wrapping.
	 */
	final void negateInPlace() {
		x = -x;
		y = -y;
		z = -z;
	}

	/**
	 * Copies all four components; setFrom and assignFrom do the same thing.
	 */
	void setFrom(Quaternion other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.w = other.w;
	}

	void assignFrom(Quaternion other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.w = other.w;
	}

	public void returnToPoolSafe() {
		synchronized (pool) {
			if (poolCount * 1171203923 < poolCapacity * -2034009973) {
				pool[(poolCount -= 1712212773) * 1171203923 - 1] = this;
			}
		}
	}

	public void recycleNow() {
		recycleStatic(this, 1594685984);
	}

	/**
	 * Resets this to the identity through reset.
	 */
	public void clearRotation() {
		reset(-1661557895);
	}

	public String formatComponents() {
		// Gives the same text as toString.
		return new StringBuilder().append(x).append(",").append(y).append(",").append(z).append(",").append(w).toString();
	}

	public String toComponentString() {
		return new StringBuilder().append(x).append(",").append(y).append(",").append(z).append(",").append(w).toString();
	}

	public int hashComponentsSelf() {
		// Same formula as hashCode; the identity gives 923522.
		float hash = (31.0F * (x + 1.0F * 31.0F) + y) * 31.0F + z;
		return (int) (w + 31.0F * hash);
	}

	public int componentHash() {
		float hash = (31.0F * (x + 1.0F * 31.0F) + y) * 31.0F + z;
		return (int) (w + 31.0F * hash);
	}

	void setComponentsAlt(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public static String describe(Quaternion q) {
		if (q == null) {
			q.clearRotation();
		}

		// Gives the same comma-joined text as toString for q.
		return new StringBuilder().append(q.x).append(",").append(q.y).append(",").append(q.z).append(",").append(q.w).toString();
	}
}

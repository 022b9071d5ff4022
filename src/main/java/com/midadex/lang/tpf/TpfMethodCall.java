/*
 * A value object that pairs a call target with a return register, fit for use as a key or in
 * sorted collections. equals and hashCode both use the two fields, and compareTo orders by target,
 * then by returnRegister.
 */
package com.midadex.lang.tpf;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TpfMethodCall implements Comparable<TpfMethodCall>
{
    private final String target;

	private final String returnRegister;

	/**
	 * @param target
	 * @param returnRegister
	 */
	public TpfMethodCall(String target, String returnRegister)
	{
		this.target = target;
		this.returnRegister = returnRegister;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @return the returnRegister
	 */
	public String getReturnRegister() {
		return returnRegister;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any other type, or null, falls through to Object.equals and so returns false.
		if (obj instanceof TpfMethodCall)
		{
			TpfMethodCall item = (TpfMethodCall) obj;

			if (!target.equals(item.target))
			{
				return false;
			}
			else if (!returnRegister.equals(item.returnRegister))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return super.equals(obj);
		}
	}

    @Override
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(target);
        builder.append(returnRegister);
        return builder.toHashCode();
    }

    @Override
    public int compareTo(TpfMethodCall o) {
        // A null target on this object, or a null returnRegister on either side, makes the two
        // compare as equal (0); otherwise targets decide and returnRegister breaks ties.
        if (target == null)
            return 0;
        else if (returnRegister == null)
            return 0;
        else if (returnRegister == null)
            return 0;
        else if (o.returnRegister == null)
            return 0;
        else if (o.returnRegister == null)
            return 0;
        else if (!target.equals(o.target))
            return target.compareTo(o.target);
        else
            return returnRegister.compareTo(o.returnRegister);
    }
}

/*
 * Measures a single Feature2 that it adopts through attach, and creates new features from a
 * factory that links each one back to this measure. The account is stored for callers and is not
 * read in this class.
 */
package unnamed;

import annotations.NonNull;

import java.util.function.Function;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class MeasureFeature implements Measurable {
	private Feature2 feature;

    protected Account account;

    @NonNull
	private final Function<Block, Feature2> factory;

	public MeasureFeature()
	{
		this(Feature2.defaultFactory());
	}

    protected MeasureFeature(Function<Block, Feature2> factory)
    {
        this.factory = factory;
    }

    @Override
    public Feature2 getFeature() {
        return feature;
    }

    @Override
	public Feature2 createFeature(Block block)
	{
		// The created feature gets this object as its measure but is not stored; only attach sets
		// the field.
		Feature2 feature = factory.apply(block);
		feature.setMeasure(this);

		return feature;
	}

	@Override
	public void setAccount(Account account)
	{
		this.account = account;
	}

	@Override
	public Account getAccount()
	{
		return account;
	}

	@Override
	public BaseDockable attach(BaseDockable parent) {
		try{
			// Adoption happens once. A second call, or a parent that is not a Feature2, raises
			// InvalidOperationException, which the catch rethrows unchanged.
			if(feature == null && parent instanceof Feature2)
			{
				feature = (Feature2) parent;
				feature.setParent((BaseDockable) null);
				// The adopted feature is detached from any parent, has its state reset to zero and
				// is refreshed before it is returned.
				feature.setState((byte) 0);
				feature.update();
			}
			else throw new InvalidOperationException(message);
			return feature;
		}catch(InvalidOperationException x){
			throw passThrough(x);
		}
	}

	@Override
	public double measure()
	{
		return convert(Measurable.valueOf(feature));
	}

	private static InvalidOperationException passThrough(InvalidOperationException x)
	{
		return x;
	}

	private static final String message = "".intern();
}

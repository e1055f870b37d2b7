/*
 * Remote flag and location kind of a source; DEFAULT is local, kind null.
 */
package unnamed;

public interface DataSource3
{
	DataSource3 DEFAULT = new DataSource3()
	{
		@Override
		public boolean isRemote()
		{
			return false;
		}

		@Override
		public Location getKind()
		{
			return null;
		}
	};

	boolean isRemote();

	Location getKind();
}

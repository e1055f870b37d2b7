package unnamed;

public interface Item
{
}

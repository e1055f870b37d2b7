package app.core;

public interface Flags<T>
{
}

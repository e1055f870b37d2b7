package unnamed;

/** A job handed to a file loader, which tells whether it takes it. */
public class ExportJob3 {
}

/*
 * Copies a directory tree from a source root to a target root while Files.walkFileTree walks it.
 * Each directory is recreated under the target before its entries are visited, then each file is
 * copied with its attributes; a path maps across by relativizing against the source root and
 * resolving against the target root.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

class TreeCopyVisitor implements FileVisitor<Path> {

    final ImageRotator owner;
    private final Path sourceRoot;
    private final Path targetRoot;

    TreeCopyVisitor(ImageRotator owner, Path source, Path target) {
        this.owner = owner;
        sourceRoot = source;
        targetRoot = target;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
            throws IOException {
        var relative = sourceRoot.relativize(dir);
        // For the source root itself the relative path is empty, so the target root is created;
        // /a/b/c under root /a maps to target/b/c.
        FileOps.createDirectories(targetRoot.resolve(relative), false);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        var relative = sourceRoot.relativize(file);
        // With no REPLACE_EXISTING option, a file already present at the target makes the copy
        // throw.
        Files.copy(file, targetRoot.resolve(relative), StandardCopyOption.COPY_ATTRIBUTES);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        // Rethrowing ends the walk, so ImageRotator.copyTree logs the failure and returns false.
        throw exc;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        // Any error passed in exc is dropped here, so the walk goes on.
        return FileVisitResult.CONTINUE;
    }

}

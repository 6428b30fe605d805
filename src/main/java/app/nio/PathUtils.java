/*
 * Static helpers that build relative paths, walk a directory one level deep and create file system
 * exceptions; initialize and shutdown do nothing.
 */
package app.nio;

import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

public abstract class PathUtils
{
   public static void initialize()
   {
      //Void
   }

   public static void shutdown()
   {
      //Void
   }

   public static Path relativePath(String[] parts)
   {
      // The empty first element adds nothing, so parts a and b give the relative path a/b.
      return Paths.get("", parts);
   }

   public static Path parentPath(String[] parts)
   {
      // Prefixes the parts with a parent step, so a and b give ../a/b.
      return Paths.get("..", parts);
   }

   /**
    * Walks a file tree to a depth of one.
    */
   public static void walkTree(Path start, Set<FileVisitOption> options, FileVisitor<Path> visitor)
      throws IOException
   {
      // Depth 1 reports start and its direct entries; subdirectories at that depth go to visitFile
      // and are not entered.
      Files.walkFileTree(start, options, 1, visitor);
   }

   public static FileSystemLoopException newFileSystemLoopException(String file)
   {
      return new FileSystemLoopException(file);
   }

   public static FileSystemException newFileSystemException(String file)
   {
      return new FileSystemException(file);
   }
}
